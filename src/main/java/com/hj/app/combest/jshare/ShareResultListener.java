/*
 * Callback passed to each share action. It toasts a success or failure message that names the
 * platform, and on success only it also posts SHARE_SUCCESS on the default EventBus; start and
 * cancel are ignored.
 */
package com.hj.app.combest.jshare;

import android.app.Activity;
import android.text.TextUtils;

import com.hj.app.combest.util.ToastUtil2;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

import app.common.EventType;

public class ShareResultListener implements UMShareListener {
    private Activity activity;

    /**
     * Private, so every instance is built with an activity to show its toasts.
     */
    private ShareResultListener() {
    }

    /**
     * Matches on the enum's string form, and any unlisted platform gives an empty string, so its
     * message starts with a space.
     */
    public static String getMediaName(SHARE_MEDIA share_media) {
        String mediaName = "";
        switch (share_media.toString()) {
            case "WEIXIN":
                mediaName = "微信";
                break;
            case "SINA":
                mediaName = "微博";
                break;
            case "QQ":
                mediaName = "QQ";
                break;
            case "WEIXIN_CIRCLE":
                mediaName = "微信朋友圈";
                break;
        }
        return mediaName;
    }

    public ShareResultListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // The null check keeps getMediaName from calling toString on a null platform.
        if (share_media != null && !TextUtils.isEmpty(share_media.toString())) {
            ToastUtil2.show(activity, getMediaName(share_media) + " 分享成功");
        } else {
            ToastUtil2.show(activity, "分享成功");
        }

        // Posted after the toast for every reported success, whatever the platform.
        EventBus.getDefault().post(EventType.SHARE_SUCCESS);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable error) {
        if (share_media != null && !TextUtils.isEmpty(share_media.toString())) {
            ToastUtil2.show(activity, getMediaName(share_media) + " 分享失败");
        } else {
            ToastUtil2.show(activity, "分享失败");
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
    }
}
