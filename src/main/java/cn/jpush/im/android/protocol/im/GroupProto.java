package cn.jpush.im.android.protocol.im;

public class GroupProto {
}
