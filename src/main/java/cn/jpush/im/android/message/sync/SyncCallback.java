package cn.jpush.im.android.message.sync;

public class SyncCallback {
}
