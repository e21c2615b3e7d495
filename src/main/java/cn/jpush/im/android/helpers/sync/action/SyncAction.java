package cn.jpush.im.android.helpers.sync.action;

public class SyncAction {
}
