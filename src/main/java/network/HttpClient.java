package network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.hj.app.combest.bridge.BridgeLifeCycleListener;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.hj.app.combest.capabilities.http.HttpResponseHandler;
import com.hj.app.combest.util.ReLoginUtil;
import com.hj.app.combest.util.UserPrefs;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

/**
 * 网络请求队列：每个请求带上API版本和登录token，以发起界面的类名为取消标记
 */
public class HttpClient implements BridgeLifeCycleListener {

    /**
     * One queue for all instances, made on first use. getDownloadQueue is synchronized so two
     * threads cannot each make one.
     */
    private static DownloadQueue downloadQueue;

    private RequestQueue requestQueue;

    @Override
    public void onLifeCycleAttach(Context context) {
        // A new queue on every attach. enqueue, cancelTag and stop all need this to have run
        // first.
        requestQueue = NoHttp.newRequestQueue();
    }

    @Override
    public void onLifeCycleStart() {
    }

    public static synchronized DownloadQueue getDownloadQueue() {
        if (downloadQueue == null) {
            downloadQueue = NoHttp.newDownloadQueue();
        }
        return downloadQueue;
    }

    public <T> void execute(Activity activity, int what, Request<T> request, HttpListener<T> listener,
                            boolean canCancel, boolean isLoading) {
        enqueue(what, request, activity, new HttpResponseHandler<>(activity, request, listener, canCancel, isLoading));
    }

    /**
     * add, addRequest and send do nothing but call execute.
     */
    public <T> void add(Activity activity, int what, Request<T> request, HttpListener<T> listener,
                        boolean canCancel, boolean isLoading) {
        execute(activity, what, request, listener, canCancel, isLoading);
    }

    public <T> void addRequest(Activity activity, int what, Request<T> request, HttpListener<T> listener,
                               boolean canCancel, boolean isLoading) {
        execute(activity, what, request, listener, canCancel, isLoading);
    }

    public <T> void send(Activity activity, int what, Request<T> request, HttpListener<T> listener,
                         boolean canCancel, boolean isLoading) {
        execute(activity, what, request, listener, canCancel, isLoading);
    }

    public <T> void executeWithDialog(Activity activity, int what, Request<T> request, HttpListener<T> listener,
                                      boolean canCancel, boolean isLoading, CharSequence message) {
        enqueue(what, request, activity,
                new HttpResponseHandler<>(activity, request, listener, canCancel, isLoading, message));
    }

    private <T> void enqueue(int what, Request<T> request, Activity activity, HttpResponseHandler<T> handler) {
        // Every request gets the version header, whether or not a user is logged in.
        ReLoginUtil.addApiVersionHeader(request, ReLoginUtil.getVersion());
        String token = UserPrefs.getToken();
        // With no stored token, no Authorization header is added.
        if (!TextUtils.isEmpty(token)) {
            ReLoginUtil.addAuthorizationHeader(request, token);
        }
        if (activity != null) {
            // Requests from the same Activity class share one sign, so a single cancelTag cancels
            // them all. Requests with a null activity get no sign.
            request.setCancelSign(activity.getClass().getSimpleName());
        }
        requestQueue.add(what, request, handler);
    }

    /**
     * 取消标记为tag的请求
     */
    public void cancelTag(Object tag) {
        // tag must equal a sign set in enqueue, which is an activity's getClass().getSimpleName().
        requestQueue.cancelBySign(tag);
    }

    public void stop() {
        requestQueue.stop();
    }
}
