package cn.jpush.im.android.db;

public class GroupManager {
}
