package cn.jpush.im.android.protocol.receipt;

public class ReceiptUtils {
}
