/* Plain stand-in for JMessage's GetAvatarBitmapCallback (see JMessageClient.java). */
package cn.jpush.im.android.api.callback;

import android.graphics.Bitmap;
import cn.jpush.im.api.BasicCallback;

public abstract class GetAvatarBitmapCallback extends BasicCallback {
    public GetAvatarBitmapCallback() {
    }

    public GetAvatarBitmapCallback(boolean runInUIThread) {
        super(runInUIThread);
    }

    public abstract void gotResult(int responseCode, String responseMessage, Bitmap result);

    @Override
    public void gotResult(int responseCode, String responseMessage) {
        gotResult(responseCode, responseMessage, (Bitmap) null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void gotResult(int responseCode, String responseMessage, Object... result) {
        gotResult(responseCode, responseMessage, result.length > 0 ? (Bitmap) result[0] : null);
    }
}
