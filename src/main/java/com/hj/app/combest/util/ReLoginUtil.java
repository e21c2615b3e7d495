/*
 * Static form of the re-login prompt, with a guard against stacking dialogs. showReLoginDialog
 * returns at once while the stored dialog is showing, so several 4001 or 4002 responses arriving
 * while it is open do not build more prompts. Confirming dismisses the dialog, clears the stored
 * reference and signs the user out. Sign-out removes the push alias, clears stored user data,
 * posts a login-state event, opens LoginActivity and finishes the other activities.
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

public class ReLoginUtil {

    /**
     * Shared across calls and activities. Only the confirm tap sets it back to null; a dialog
     * closed another way stays referenced but fails the isShowing check, so the next call builds a
     * new one.
     */
    private static Dialog reLoginDialog;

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
        // The header value is exactly apiVersion, because the whole template string is the text
        // being replaced.
        request.addHeader(HEADER_API_VERSION, API_VERSION_FORMAT.replace(API_VERSION_FORMAT, apiVersion));
    }

    /*
    * # request 添加认证码
    * */
    public static void addAuthorizationHeader(Request request, String token) {
        // For token abc the header becomes X-Authorization: Bearer abc.
        request.addHeader(HEADER_AUTHORIZATION, TOKEN_FORMAT.replace("${token}", token));
    }


    /*
    * 重新登陆
    * */
    public static void showReLoginDialog(Activity activity, int errorCode){
        // While a prompt is visible, further calls are ignored, including calls from other
        // activities or with a different error code.
        if (reLoginDialog != null && reLoginDialog.isShowing()) return;
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_tips_relogin, null);

        reLoginDialog = new Dialog(activity);
        // The layout is inflated with no parent, so its width and height are set here as
        // match-parent and wrap-content.
        reLoginDialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 设置窗口的背景
        Window dialogWindow = reLoginDialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        // 设置窗口的位置
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;

        reLoginDialog.onWindowAttributesChanged(lp);

        // 在点击Dialog外部时不消失
        reLoginDialog.setCanceledOnTouchOutside(false);

        //修改分割线颜色
        try {
            // Tries to hide the platform title divider. A missing divider is skipped, and any
            // exception is only printed.
            int dividerID = activity.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = reLoginDialog.findViewById(dividerID);
            if (divider != null){
                divider.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView msgTv = dialogView.findViewById(R.id.tv_reLogin_msg);
        // Codes other than 4001 and 4002 keep the default message from the layout.
        if (errorCode == 4001){ //登陆过期
            msgTv.setText(R.string.token_expired);
        }else if (errorCode == 4002){ //token失效
            msgTv.setText(R.string.token_invalid);
        }

        TextView tvConfirm = dialogView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field before logout lets the next call build a new dialog instead
                // of hitting the guard.
                reLoginDialog.dismiss();
                reLoginDialog = null;
                logout(activity);
            }
        });

        reLoginDialog.show();
    }

    /**
     * The id is read for alias removal before clearUser writes empty user fields. After that the
     * login event is posted, LoginActivity is started, and then the other activities are finished.
     */
    private static void logout(Activity activity) {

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
