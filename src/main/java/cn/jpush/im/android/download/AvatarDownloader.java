package cn.jpush.im.android.download;

public class AvatarDownloader {
}
