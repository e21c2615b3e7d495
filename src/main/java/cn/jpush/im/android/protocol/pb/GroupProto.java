package cn.jpush.im.android.protocol.pb;

public class GroupProto {
}
