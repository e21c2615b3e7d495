/* Plain stand-in for JMessage's CompoundContent (see JMessageClient.java): content made of several files. */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.model.Message;

public abstract class CompoundContent extends MessageContent {
    @Override
    public boolean needAutoDownloadWhenRecv() {
        return true;
    }

    public abstract void autoDownloadWhenMsgReceived(Message message, DownloadCompletionCallback callback);
}
