package cn.jpush.im.android.helpers.group;

public class BaseSync {
}
