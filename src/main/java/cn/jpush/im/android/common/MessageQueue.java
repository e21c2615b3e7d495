package cn.jpush.im.android.common;

public class MessageQueue {
}
