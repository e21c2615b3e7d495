package app.http.entity;

import java.io.IOException;
import java.io.OutputStream;

import app.http.ContentType2;

/**
 * 请求体：内容类型、编码、长度，以及写出内容
 */
public abstract class AbstractEntity implements ContentType2 {

    /**
     * Set once at construction; the charset, content encoding, length and body all come from the
     * subclass.
     */
    protected final String contentType;

    protected AbstractEntity(String contentType) {
        this.contentType = contentType;
    }

    public abstract String getCharsetName();

    public abstract String getContentEncoding();

    public abstract long getContentLength();

    public abstract void writeTo(OutputStream outputStream) throws IOException;
}
