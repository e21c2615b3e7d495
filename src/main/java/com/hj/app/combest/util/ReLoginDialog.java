/*
 * Per-instance prompt that tells the user the session has ended, and signs them out after they
 * confirm. The constructor stores the activity and the error code. showDialog builds and shows a
 * new dialog on each call and picks the message from the code. The confirm tap runs logout: it
 * removes the push alias for the stored user id, clears stored user data, posts a login-state
 * event, starts LoginActivity and has the application finish the other activities. Static helpers
 * add the version and authorization headers to NoHttp requests.
 */
package com.hj.app.combest.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.prefs.AppPrefs;
import service.ServiceLocator;
import com.hj.app.combest.MyApplication;
import com.hj.app.combest.R;
import com.hj.app.combest.jpush.AliasUtil;
import com.hj.app.combest.ui.activity.LoginActivity;
import com.yolanda.nohttp.rest.Request;
import org.greenrobot.eventbus.EventBus;
import app.common.EventType;

public class ReLoginDialog {

    private Dialog dialog;
    private Activity activity;
    private int errorCode;

    private final static String HEADER_AUTHORIZATION = "X-Authorization";
    private final static String TOKEN_FORMAT = "Bearer ${token}";
    private final static String HEADER_API_VERSION = "X-ApiVersion";
    private final static String API_VERSION_FORMAT = "${apiVersion}";

    public static String getVersion() {
        return "1.0.0";
    }

    /*
    * request 添加API版本
    * */
    public static void addApiVersionHeader(Request request, String apiVersion) {
        // Replacing the whole template string with apiVersion makes the header value exactly
        // apiVersion.
        request.addHeader(HEADER_API_VERSION, API_VERSION_FORMAT.replace(API_VERSION_FORMAT, apiVersion));
    }

    /*
    * # request 添加认证码
    * */
    public static void addAuthorizationHeader(Request request, String token) {
        // For token abc the header becomes X-Authorization: Bearer abc.
        request.addHeader(HEADER_AUTHORIZATION, TOKEN_FORMAT.replace("${token}", token));
    }

    public ReLoginDialog(Activity context, int errorCode) {
        this.activity = context;
        this.errorCode = errorCode;
    }

    /*
    * 重新登陆
    * */
    public void showDialog(){
        // Inflated with a null parent; match-parent width and wrap-content height are passed to
        // setContentView instead.
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_tips_relogin, null);

        dialog = new Dialog(activity);
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 设置窗口的背景
        Window dialogWindow = dialog.getWindow();
        // A transparent window background lets the layout's own background show without the
        // default dialog frame.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        // 设置窗口的位置
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;

        dialog.onWindowAttributesChanged(lp);

        // 在点击Dialog外部时不消失
        dialog.setCanceledOnTouchOutside(false);

        //修改分割线颜色
        try {
            // Looks up the platform title divider by name. If it is not found, the null check
            // skips it, and any exception is only printed.
            int dividerID = activity.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialog.findViewById(dividerID);
            if (divider != null){
                divider.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView msgTv = dialogView.findViewById(R.id.tv_reLogin_msg);
        // Codes other than 4001 and 4002 leave the layout's default message text.
        if (errorCode == 4001){ //登陆过期
            msgTv.setText(R.string.token_expired);
        }else if (errorCode == 4002){ //token失效
            msgTv.setText(R.string.token_invalid);
        }

        TextView tvConfirm = dialogView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before logout starts LoginActivity and finishes the
                // other activities.
                dialog.dismiss();
                logout();
            }
        });

        dialog.show();
    }

    /**
     * Alias removal runs first, reading the id from the app preference service. clearUser then
     * writes an empty id and token into the userInfo file.
     */
    private void logout() {

        //1 取消 Jpush 别名
        AppPrefs appPrefs = (AppPrefs) ServiceLocator.getService("SHARED_PREFERENCE");
        String userId = appPrefs.userInfoPrefs().getString("id", "");
        AliasUtil.removeAlias(activity, userId);

        //2 清除用户信息
        UserPrefs userPrefs = new UserPrefs(activity);
        userPrefs.clearUser();

        //3 EventBus发送消息，切换user角色
        EventBus.getDefault().post(EventType.CHANGE_USER_LOGIN_STATE);

        //4. 启动LoginActivity
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);

        // 关闭其余任务栈
        MyApplication.getInstance().finishOtherActivities();
    }

}
