package cn.jpush.im.android.common.http;

public class HttpDownloader {
}
