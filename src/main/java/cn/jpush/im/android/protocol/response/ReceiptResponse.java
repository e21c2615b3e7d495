package cn.jpush.im.android.protocol.response;

public class ReceiptResponse {
}
