/*
 * Shows the "mine" page: the user's avatar and name, or a login prompt, plus rows that open the
 * profile, feedback, settings and help screens. User data is read from shared preferences into
 * fields, and onLazyLoad turns those fields into the header and sets isLogin, which the profile
 * row then uses to choose between the personal-info and login screens. On a login-state event with
 * a signed-in user, a counter stored in preferences decides whether to show a permission
 * explanation dialog. Agreeing to it requests the storage and location permission group. When all
 * permissions in that group are granted, initSDK starts the push, analytics and messaging SDKs.
 */
package com.hj.app.combest.ui.fragment.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.hj.app.combest.MyApplication;
import com.hj.app.combest.R;
import com.hj.app.combest.chat.Constants;
import com.hj.app.combest.chat.utils.photovideo.takevideo.utils.LogUtils;
import com.hj.app.combest.device.SnoreConstants;
import com.hj.app.combest.jpush.AliasUtil;
import com.hj.app.combest.ui.activity.FeedbackActivity;
import com.hj.app.combest.ui.activity.HelpCenterActivity;
import com.hj.app.combest.ui.activity.LoginActivity;
import com.hj.app.combest.ui.activity.PersonalInfoActivity;
import com.hj.app.combest.ui.activity.SettingsActivity;
import com.hj.app.combest.ui.base.BaseFragment;
import com.hj.app.combest.util.ApkUtil;
import com.hj.app.combest.util.NetworkUtils;
import com.hj.app.combest.util.PermissionChecker;
import com.hj.app.combest.util.UserPrefs;
import com.xuhao.didi.socket.common.interfaces.utils.TextUtils;

import app.common.EventType;
import app.common.PermissionGroups;
import app.prefs.AppPrefs;
import service.ServiceLocator;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code checked in onRequestPermissionsResult; a result with this code starts an APK
     * install whatever the grant results are.
     */
    private static final int REQ_INSTALL_PERMS_CODE = 3;
    /**
     * Request code for the storage and location group requested in askPermission.
     */
    private static final int REQ_PERMISSIONS_CODE = 0;
    private String TAG = getClass().getSimpleName();
    /**
     * Set only by onLazyLoad, so it reflects the user data as of the last refresh.
     */
    private boolean isLogin = false;

    private RelativeLayout rl_person_info, rl_feedback, rl_settings, rl_help_center, rl_device;
    private ImageView iv_head;
    private TextView tv_name;

    /**
     * These three fields default to an empty string when the preference is missing, so onLazyLoad
     * can call isEmpty on them without a null check.
     */
    private String userId;
    private String realName;
    private String headImg;

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initData(Bundle args) {
        getUserData();
    }

    private void getUserData() {
        // Rereads all three values each time, so a login, logout or profile edit shows up on the
        // next onLazyLoad.
        AppPrefs prefs = (AppPrefs) ServiceLocator.get("SHARED_PREFERENCE");
        userId = prefs.userInfoPrefs().getString("id", "");
        realName = prefs.userInfoPrefs().getString("realName", "");
        headImg = prefs.userInfoPrefs().getString("headImg", "");
    }

    @Override
    protected void initView() {
        super.initView();

        initHeader();

        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_person_info = (RelativeLayout) findViewById(R.id.rl_person_info);
        rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        rl_help_center = (RelativeLayout) findViewById(R.id.rl_help_center);
        rl_settings = (RelativeLayout) findViewById(R.id.rl_settings);
        rl_device = (RelativeLayout) findViewById(R.id.rl_device);
    }

    private void initHeader() {
        LinearLayout ll_top_bar_right = (LinearLayout) findViewById(R.id.ll_top_bar_right);
        // The top bar's right container opens settings, the same target as the settings row.
        ll_top_bar_right.setOnClickListener(this);

        TextView tv_top_bar_title = (TextView) findViewById(R.id.tv_top_bar_title);
        tv_top_bar_title.setText(R.string.mine);

        ImageView iv_top_bar_right = (ImageView) findViewById(R.id.iv_top_bar_right);
        // The settings icon is hidden, but its container keeps its click listener.
        iv_top_bar_right.setVisibility(View.GONE);
        iv_top_bar_right.setImageResource(R.drawable.icon_settings);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_person_info:
                //判断用户是否登录，进入到登录页面，
                intent = isLogin ? new Intent(mActivity, PersonalInfoActivity.class) : new Intent(mActivity, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(mActivity, FeedbackActivity.class));
                break;
            case R.id.rl_settings:
                startActivity(new Intent(mActivity, SettingsActivity.class));
                break;
            case R.id.rl_help_center:
                startActivity(new Intent(mActivity, HelpCenterActivity.class));
                break;
            case R.id.ll_top_bar_right:
                startActivity(new Intent(mActivity, SettingsActivity.class));
                break;
            // The device row has a click listener but no action.
            case R.id.rl_device:
                break;
        }

    }

    @Override
    public void onEventMainThread(EventType event) {
        super.onEventMainThread(event);

        switch (event) {
            // After a login-state change, the fields are reread and the header refreshed; the
            // permission flow runs only when a user id is now present, so a logout skips it.
            case CHANGE_USER_LOGIN_STATE:
                getUserData();
                onLazyLoad();
                if (!android.text.TextUtils.isEmpty(userId)) {
                    initPermission();
                }
                break;
            // A profile edit refreshes the header only and does not touch permissions.
            case MODIFY_USER_DATA:
                getUserData();
                onLazyLoad();
                break;
        }
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();

        // An empty id counts as logged out; onLazyLoad needs getUserData to have run first and the
        // header views from initView to exist.
        if (userId.isEmpty()) {
            isLogin = false;
            //显示提示用户登录的状态
            iv_head.setImageResource(R.drawable.icon_head_portrait);
            tv_name.setText(R.string.login);
        } else {
            // The logged-in branch also binds the push alias, so every refresh with a user id
            // binds it again.
            isLogin = true;
            //显示头像，姓名
            tv_name.setText(realName);
            // An empty image URL shows the default portrait directly; a failed load falls back to
            // the same drawable, cropped to a circle by Glide.
            if (!headImg.isEmpty()) {
                Glide.with(mActivity).load(headImg).transform(new CircleCrop())
                        .error(R.drawable.icon_head_portrait)
                        .into(iv_head);
            } else {
                iv_head.setImageResource(R.drawable.icon_head_portrait);
            }

            //绑定推送别名
            bindJPushAlias();
        }
    }

    /**
     * Registers the current userId as the push alias; it is called from onLazyLoad and, after a
     * full grant, from initSDK.
     */
    private void bindJPushAlias() {
        //绑定JPush别名
        AliasUtil.add(mActivity, userId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            //申请所有权限
            case REQ_PERMISSIONS_CODE:
                // Any single denied entry fails the whole group; with empty arrays the loop does
                // not run and granted stays true.
                boolean granted = true;
                for (int i = 0; i < permissions.length; ++i) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
                if (granted) {
                    initSDK();
                } else {
                    showToast("缺少应用权限,应用将无法正常使用!");
                }
                break;
            case REQ_INSTALL_PERMS_CODE:
                ApkUtil.installApk(mActivity);
                break;
            default:
                break;
        }
    }

    private void askPermission() {
        // The answer arrives in onRequestPermissionsResult with REQ_PERMISSIONS_CODE.
        requestPermissions(PermissionGroups.STORAGE_LOCATION_PERMISSIONS, REQ_PERMISSIONS_CODE);
    }

    private void initPermission() {
        PermissionChecker checker = new PermissionChecker(mActivity);
        AppPrefs prefs = (AppPrefs) ServiceLocator.get("SHARED_PREFERENCE");
        // A stored value of 0, the default when the key is missing, is treated as never asked: the
        // dialog is shown and 2 is passed to saveAskPermissionTimes.
        int ASK_PERMISSIONS_TIMES = prefs.userInfoPrefs().getInt("ask_permissions_times", 0);
        if (ASK_PERMISSIONS_TIMES == 0) {
            showPermissionsDialog();
            new UserPrefs(mActivity).saveAskPermissionTimes(2);
        } else if (checker.lacksAnyPermission(PermissionGroups.STORAGE_LOCATION_PERMISSIONS)) {
            // Reached only when the stored count is nonzero, so the default of 1 here does not
            // come into play when the key holds a value.
            ASK_PERMISSIONS_TIMES = prefs.userInfoPrefs().getInt("ask_permissions_times", 1);
            LogUtils.d(TAG, "ASK_PERMISSIONS_TIMES=" + ASK_PERMISSIONS_TIMES);
            // Only a count of exactly 1 shows the dialog again.
            if (ASK_PERMISSIONS_TIMES == 1) {
                showPermissionsDialog();
            } else if (ASK_PERMISSIONS_TIMES > 20) {
                //超过20次后重新计数
                ASK_PERMISSIONS_TIMES = 0;
            }
            // If the saved count comes back on later calls, it runs 2, 3 … 21. At 21 it resets to
            // 0 and 1 is saved, so the dialog appears again on the following call while
            // permissions are still missing.
            new UserPrefs(mActivity).saveAskPermissionTimes(++ASK_PERMISSIONS_TIMES);
        } else {
            //vivo 8.0以下系统跳过初始化
            String brand = Build.BRAND;
            // Both brand spellings are compared exactly; SDK level 26 is Android 8.0, so any other
            // brand, or a vivo device on 26 or later, initializes.
            if (!("vivo".equals(brand) || "VIVO".equals(brand)) || Build.VERSION.SDK_INT >= 26) {
                LogUtils.d(TAG, "获取所有权限");
                initSDK();
            }
        }
    }

    private void showPermissionsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // Only the positive button requests permissions; the negative one just closes the dialog.
        builder.setMessage("为了更加快捷地向您推送智能设备的使用报告以及了解您在使用过程中出现的问题,请同意授予我们App的权限");
        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                askPermission();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // The back key can dismiss the dialog, but a touch outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void initSDK() {
        // The push, Umeng and JAnalytics SDKs start here, after the permission group is fully
        // granted or already present.
        MyApplication.getInstance().initJPush();
        MyApplication.getInstance().initUmengSdk();
        MyApplication.getInstance().initJAnalytics();

        // Binds the alias again once push is initialized, but only for a logged-in user.
        if (!TextUtils.isEmpty(userId)) {
            bindJPushAlias();
        }

        //百度统计
        StatService.autoTrace(MyApplication.getAppContext());

        // The IP lookup and JMessage start run on a new background thread, and only when
        // SnoreConstants.enabled is set.
        if (SnoreConstants.enabled) {
            //获取IP地址
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String ip = NetworkUtils.getIpAddress();
                    Log.d(TAG, "ip = " + ip);
                    // The address is stored before initJMessage is called on the same thread.
                    Constants.NETWORK_IP = ip;
                    MyApplication.getInstance().initJMessage();
                }
            }).start();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The top bar container is wired separately in initHeader.
        rl_person_info.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_settings.setOnClickListener(this);
        rl_help_center.setOnClickListener(this);
        rl_device.setOnClickListener(this);
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String msg, int code) {

    }

}
