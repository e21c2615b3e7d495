package cn.jpush.im.android.protocol.proto.command.body;

public class Message2 {
}
