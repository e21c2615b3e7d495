/* Plain stand-in for JMessage's DownloadCompletionCallback (see JMessageClient.java). */
package cn.jpush.im.android.api.callback;

import java.io.File;
import cn.jpush.im.api.BasicCallback;

public abstract class DownloadCompletionCallback extends BasicCallback {
    public DownloadCompletionCallback() {
    }

    public DownloadCompletionCallback(boolean runInUIThread) {
        super(runInUIThread);
    }

    public abstract void onComplete(int responseCode, String responseMessage, File result);

    @Override
    public void gotResult(int responseCode, String responseMessage) {
        onComplete(responseCode, responseMessage, (File) null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void gotResult(int responseCode, String responseMessage, Object... result) {
        onComplete(responseCode, responseMessage, result.length > 0 ? (File) result[0] : null);
    }
}
