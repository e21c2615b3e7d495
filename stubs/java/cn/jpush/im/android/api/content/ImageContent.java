/* Plain stand-in for JMessage's ImageContent (see JMessageClient.java). */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class ImageContent extends MessageContent {
    private String mediaID;
    private int width;
    private int height;
    private String localThumbnailPath;

    public String getMediaID() {
        return mediaID;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setLocalThumbnailPath(String path) {
        this.localThumbnailPath = path;
    }

    @Override
    public boolean needAutoDownloadWhenRecv() {
        return localThumbnailPath == null;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }
}
