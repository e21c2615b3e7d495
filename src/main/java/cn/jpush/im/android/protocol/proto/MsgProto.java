package cn.jpush.im.android.protocol.proto;

public class MsgProto {
}
