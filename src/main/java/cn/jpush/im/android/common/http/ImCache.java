package cn.jpush.im.android.common.http;

public class ImCache {
}
