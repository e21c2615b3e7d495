package cn.jpush.im.android.progress;

public class UserInfoHelper {
}
