package cn.jpush.im.android.protocol.messages;

public class ChatProtos {
}
