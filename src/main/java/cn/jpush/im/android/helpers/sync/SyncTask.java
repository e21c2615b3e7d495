package cn.jpush.im.android.helpers.sync;

public class SyncTask {
}
