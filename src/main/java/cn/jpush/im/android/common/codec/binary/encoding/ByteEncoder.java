package cn.jpush.im.android.common.codec.binary.encoding;

public class ByteEncoder {
}
