/*
 * Adapts NoHttp's OnResponseListener callbacks for one request. It shows an optional wait dialog,
 * screens successful replies before passing them to an HttpListener, and turns transport
 * exceptions into toasts. NoHttp calls onStart, then onSucceed or onFailed, then onFinish, so the
 * dialog built in the constructor is shown first and dismissed last. A 200 reply whose JSON status
 * code is 4001 or 4002 opens the re-login dialog instead of reaching the listener. Bodies without
 * a status field, and other codes, are forwarded. onFailed forwards to the listener after any
 * toast.
 */
package com.hj.app.combest.capabilities.http;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.hj.app.combest.R;
import com.hj.app.combest.util.ReLoginUtil;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.util.ToastUtil3;
import com.hj.app.combest.view.WaitDialog;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.NotFoundCacheError;
import com.yolanda.nohttp.error.ParseError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.net.ProtocolException;

import org.json.JSONObject;

public class HttpResponseHandler<T> implements OnResponseListener<T> {

    private Activity activity;
    private Request<?> request;
    private HttpListener<T> listener;
    /**
     * Stays null unless the constructor got a non-null activity and isLoading was true; every use
     * checks for null first.
     */
    private WaitDialog waitDialog;

    /**
     * Both constructors do the same setup and differ only in the dialog text: this one takes a
     * message, the other uses an empty string.
     */
    public HttpResponseHandler(Activity activity, Request<?> request, HttpListener<T> listener,
                               boolean canCancel, boolean isLoading, CharSequence message) {
        this.activity = activity;
        this.request = request;

        if (activity != null && isLoading) {
            // 当前的Activity不是空才创建对话框
            waitDialog = new WaitDialog(activity, message);
            waitDialog.setCancelable(canCancel);
            // 对话框被取消时同时取消请求
            waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    HttpResponseHandler.this.request.cancel();
                }
            });
        }

        // May be null; every forward below checks it before calling.
        this.listener = listener;
    }

    public HttpResponseHandler(Activity activity, Request<?> request, HttpListener<T> listener,
                               boolean canCancel, boolean isLoading) {
        this.activity = activity;
        this.request = request;

        if (activity != null && isLoading) {
            // 当前的Activity不是空才创建对话框
            waitDialog = new WaitDialog(activity, "");
            waitDialog.setCancelable(canCancel);
            // 对话框被取消时同时取消请求
            waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    HttpResponseHandler.this.request.cancel();
                }
            });
        }

        this.listener = listener;
    }

    @Override
    public void onStart(int what) {
        // activity is non-null whenever waitDialog exists, because the dialog is only built for a
        // non-null activity. The isShowing check keeps a repeated onStart from showing it twice.
        if (waitDialog != null && !activity.isFinishing() && !waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        // 响应成功
        int responseCode = response.getHeaders().getResponseCode();// 服务器响应码
        String url = response.request().url();
        // Logs the full body at debug level for every reply, whatever its code.
        Log.d("HttpResponseListener", "接口返回(code=" + responseCode + ")." + "url=" + url + "\n" + response.get());

        if (responseCode == 200) {
            // Tag 1000 skips the status screening: any 200 reply with this tag reaches the
            // listener, even one carrying code 4001.
            if (what == 1000) {
                if (listener != null) {
                    listener.onSucceed(what, response);
                }
                return;
            }
            // Only String bodies are inspected for a status field; bodies of any other type are
            // forwarded unchanged.
            if (response.get() instanceof String) {
                String result = (String) response.get();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean containStatus = jsonObject.has("status");
                    if (!containStatus) {//不包含status标签，则为正确结果
                        if (listener != null) {
                            listener.onSucceed(what, response);
                        }
                    } else {
                        String status = jsonObject.getString("status");
                        // status is a nested object, so it is parsed again to read its integer
                        // code.
                        JSONObject jsonObject1 = new JSONObject(status);
                        int code = jsonObject1.getInt("code");
                        // For example, {"status":{"code":4001}} opens the re-login dialog with
                        // 4001 and returns without calling the listener, so the presenter never
                        // sees this reply.
                        if (code == 4001) {
                            ReLoginUtil.showReLoginDialog(activity, 4001);
                        } else if (code == 4002) {
                            ReLoginUtil.showReLoginDialog(activity, 4002);
                        } else {
                            if (listener != null) {
                                listener.onSucceed(what, response);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (listener != null) {
                    listener.onSucceed(what, response);
                }
            }
        } else if (responseCode == 201) {
            // A 201 reply is forwarded only for tag 2000; any other 201 is dropped silently, with
            // no toast.
            if (what == 2000) {
                if (listener != null) {
                    listener.onSucceed(what, response);
                }
            }

        } else {
            // Any other code, such as 404 or 500, shows only a toast, and the listener is not
            // called.
            ToastUtil2.showToast(activity, "连接失败");
        }
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        // The exception types are tested in order and the first match picks the toast; a type not
        // listed shows none.
        Exception exception = response.getException();
        if (exception instanceof NetworkError) {// 网络不好
            ToastUtil3.showToast(activity, activity.getString(R.string.error_network));
        } else if (exception instanceof TimeoutError) {// 请求超时
            ToastUtil3.showToast(activity,activity.getString(R.string.error_timeout));
        } else if (exception instanceof UnKnownHostError) {// 找不到服务器
            ToastUtil3.showToast(activity,activity.getString(R.string.error_unknow_host));
        } else if (exception instanceof URLError) {// URL是错的
            ToastUtil3.showToast(activity,activity.getString(R.string.error_url));
        } else if (exception instanceof NotFoundCacheError) {
            //这个异常只会在仅仅查找缓存时没有找到缓存时返回
            ToastUtil3.showToast(activity, activity.getString(R.string.error_not_found_cache));
        } else if (exception instanceof ProtocolException) {
            ToastUtil3.showToast(activity, activity.getString(R.string.error_protocol));
        } else if (exception instanceof ParseError) {
            // 服务器数据解析出错，不提示
        }

        //错误监听
        if (listener != null)
            listener.onFailed(what, response);
    }

    @Override
    public void onFinish(int what) {
        // Dismisses only while the dialog is showing and the activity is not finishing; a dialog
        // already cancelled by the user is left alone.
        if (waitDialog != null && !activity.isFinishing() && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }
}
