/* Plain stand-in for JMessage's DownloadAvatarCallback (see JMessageClient.java). */
package cn.jpush.im.android.api.callback;

import java.io.File;
import cn.jpush.im.api.BasicCallback;

public abstract class DownloadAvatarCallback extends BasicCallback {
    public DownloadAvatarCallback() {
    }

    public DownloadAvatarCallback(boolean runInUIThread) {
        super(runInUIThread);
    }

    public abstract void gotResult(int responseCode, String responseMessage, File result);

    @Override
    public void gotResult(int responseCode, String responseMessage) {
        gotResult(responseCode, responseMessage, (File) null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void gotResult(int responseCode, String responseMessage, Object... result) {
        gotResult(responseCode, responseMessage, result.length > 0 ? (File) result[0] : null);
    }
}
