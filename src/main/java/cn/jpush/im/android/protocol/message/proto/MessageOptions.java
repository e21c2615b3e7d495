package cn.jpush.im.android.protocol.message.proto;

public class MessageOptions {
}
