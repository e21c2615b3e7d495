package cn.jpush.im.android.helpers;

public class ConversationHelper {
}
