/* Plain stand-in for JMessage's Conversation (see JMessageClient.java): the called members only. */
package cn.jpush.im.android.api.model;

public abstract class Conversation {
    protected long lastMsgDate;

    public long getLastMsgDate() {
        return lastMsgDate;
    }
}
