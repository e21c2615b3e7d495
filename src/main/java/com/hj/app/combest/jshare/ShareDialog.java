/*
 * Builds a full-width share sheet and sends the ShareInfoBean to whichever platform entry the user
 * taps. show() inflates the layout and shows the Dialog. It then finds the four platform TextViews
 * and the cancel text and wires them all to one click listener. That listener calls share2 with
 * the matching SHARE_MEDIA constant, and share2 dismisses the dialog and builds a web-link share
 * that reports back through a ShareResultListener. The dialog and the TextView fields are assigned
 * only inside show(), so setupPlatforms and the hide methods must be called after it.
 */
package com.hj.app.combest.jshare;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.bean.ShareInfoBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareDialog {
    /**
     * Context for the dialog, the thumbnail image, the share action and the result toasts.
     */
    private Activity activity;
    private Dialog dialog;
    private TextView friendTv;
    private TextView wxTv;
    private TextView qqTv;
    private TextView wbTv;
    /**
     * The QQ branch writes truncated values back into this bean, so the shortening stays for any
     * later use of the same bean.
     */
    private ShareInfoBean shareInfo;

    public ShareDialog(Activity activity, ShareInfoBean shareInfo) {
        this.activity = activity;
        this.shareInfo = shareInfo;
    }

    /**
     * One listener serves every platform entry and the cancel text, and each case needs dialog to
     * have been created by show().
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    dialog.dismiss();
                    break;
                case R.id.tv_share_friend:
                    share2(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case R.id.tv_share_wx:
                    share2(SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.tv_share_qq:
                    // 截断过长的标题和内容后再分享到QQ
                    String originTitle = shareInfo.getTitle();
                    String originText = shareInfo.getText();
                    // Example: a 45-character title is replaced by its first 30 characters, and
                    // the text is cut to 40 the same way; null or shorter values are left
                    // unchanged.
                    if (originTitle != null && originTitle.length() > 30) {
                        shareInfo.setTitle(originTitle.substring(0, 30));
                    }
                    if (originText != null && originText.length() > 40) {
                        shareInfo.setText(originText.substring(0, 40));
                    }
                    share2(SHARE_MEDIA.QQ);
                    break;
                case R.id.tv_share_wb:
                    share2(SHARE_MEDIA.SINA);
                    break;
            }
        }
    };

    private void share2(SHARE_MEDIA media) {
        dialog.dismiss();

        // Only share type 1 builds a share; for any other type the dialog is dismissed and nothing
        // is sent.
        if (shareInfo.getShareType() == 1) {
            // The share is a web link whose thumbnail comes from the bean's image data and whose
            // description is the bean's text.
            UMWeb web = new UMWeb(shareInfo.getUrl());
            web.setTitle(shareInfo.getTitle());
            web.setThumb(new UMImage(activity, shareInfo.getImageData()));
            web.setDescription(shareInfo.getText());
            // The ShareResultListener shows the outcome for the chosen platform when the SDK calls
            // back.
            new ShareAction(activity)
                    .withMedia(web)
                    .setPlatform(media)
                    .setCallback(new ShareResultListener(activity))//回调监听器
                    .share();
        }
    }

    /**
     * 显示全部分享平台
     */
    public void setupPlatforms() {
        // These fields stay null until show() runs, so calling this first throws a
        // NullPointerException.
        friendTv.setVisibility(View.VISIBLE);
        wxTv.setVisibility(View.VISIBLE);
        qqTv.setVisibility(View.VISIBLE);
        wbTv.setVisibility(View.VISIBLE);
    }

    /**
     * Like setupPlatforms, the hide methods need show() to have run; GONE also removes the entry's
     * space from the layout.
     */
    public void hideWx() {
        wxTv.setVisibility(View.GONE);
    }

    public void hideQq() {
        qqTv.setVisibility(View.GONE);
    }

    public void hideWb() {
        wbTv.setVisibility(View.GONE);
    }

    /**
     * Each call inflates a new view and creates a new Dialog, replacing the references from any
     * earlier call.
     */
    public void show() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_share, null);
        dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // 设置显示位置
        wl.x = 0;
        wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Removing the decor view padding lets the content fill the MATCH_PARENT width set just
        // above.
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 设置窗口属性
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // The views are looked up on dialogView itself, so doing this after dialog.show() still
        // finds them.
        friendTv = (TextView) dialogView.findViewById(R.id.tv_share_friend);
        wxTv = (TextView) dialogView.findViewById(R.id.tv_share_wx);
        qqTv = (TextView) dialogView.findViewById(R.id.tv_share_qq);
        wbTv = (TextView) dialogView.findViewById(R.id.tv_share_wb);
        friendTv.setOnClickListener(clickListener);
        wxTv.setOnClickListener(clickListener);
        qqTv.setOnClickListener(clickListener);
        wbTv.setOnClickListener(clickListener);

        // The cancel row is forced visible and its text uses the same listener, whose tv_cancel
        // case only dismisses.
        LinearLayout llCancel = (LinearLayout) dialogView.findViewById(R.id.ll_cancel);
        llCancel.setVisibility(View.VISIBLE);
        TextView tvCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(clickListener);

    }
}
