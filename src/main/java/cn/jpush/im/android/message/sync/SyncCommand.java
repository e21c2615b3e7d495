package cn.jpush.im.android.message.sync;

public class SyncCommand {
}
