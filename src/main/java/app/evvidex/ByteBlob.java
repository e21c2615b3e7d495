/*
 * Wraps a byte array, either built from a string through ByteUtil or passed in; a passed array is
 * kept and returned without copying.
 */
package app.evvidex;

import com.espressif.iot.esptouch.util.ByteUtil;

import java.util.Objects;

public class ByteBlob {
    private final byte[] bytes;

    public ByteBlob(String ssid) {
        bytes = ByteUtil.getBytesByString(ssid);
    }

    public ByteBlob(byte[] bytes) {
        Objects.requireNonNull(bytes, "data can't be null");
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
