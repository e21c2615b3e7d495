package cn.jpush.im.android.helpers.ipc;

public class IMProvider {
}
