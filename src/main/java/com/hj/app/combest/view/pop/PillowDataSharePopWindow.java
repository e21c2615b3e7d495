/*
 * Full-screen popup that loads a sleep-data image from a URL into an image view and lets the user
 * share that same URL as an image to WeChat Moments through the Umeng share SDK. The constructor
 * inflates the layout and configures the window. showPopWin attaches the popup to an activity's
 * decor view and slides the inner container up. dismissPopWin slides the container down and
 * dismisses the window only when that animation ends. While the exit animation runs, the
 * dismissing flag makes onClick ignore taps, so neither the exit nor the share can be started a
 * second time.
 */
package com.hj.app.combest.view.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hj.app.combest.R;
import com.hj.app.combest.jshare.ShareResultListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Full-screen popup showing a sleep data image that can be shared to WeChat Moments
 */
public class PillowDataSharePopWindow extends PopupWindow implements
        View.OnClickListener {

    /**
     * Inner container that the enter and exit translate animations move, while the full-screen
     * root stays in place behind it.
     */
    private View pickerContainerV;
    /**
     * True from the start to the end of the exit animation; onClick reads it to drop taps in that
     * window.
     */
    private boolean dismissing;
    private TextView tv_share;
    private TextView tv_share_count;

    private View contentView;// 显示内容

    private ImageView iv_sleep_data;
    private ImageView iv_share_count;
    private String imgUrl;
    private int shareCount;
    private Activity mActivity;

    public PillowDataSharePopWindow(Activity activity, String imgUrl,
                                    int shareCount) {
        this.imgUrl = imgUrl;
        this.shareCount = shareCount;
        this.mActivity = activity;
        // The fields must be assigned before initView, because setData reads mActivity and imgUrl.
        initView(activity);
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(
                R.layout.layout_pillow_data_share, null);
        // The root fills the screen, so a tap on any area that no child consumes reaches onClick
        // and closes the popup.
        contentView.setOnClickListener(this);
        pickerContainerV = contentView.findViewById(R.id.container_picker);
        iv_sleep_data = (ImageView) contentView.findViewById(R.id.iv_sleep_data);
        iv_share_count = (ImageView) contentView.findViewById(R.id.iv_share_count);
        tv_share_count = (TextView) contentView.findViewById(R.id.tv_share_count);
        tv_share = (TextView) contentView.findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
        setData();
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(false);
        // PopupWindow needs a non-null background to handle the back key and touch events as the
        // platform expects; a BitmapDrawable with no bitmap draws nothing.
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.FadeInPopWin);
        setContentView(contentView);
        // Width and height match the parent, so the popup covers the whole window it is shown
        // over.
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
    }

    @SuppressLint("DefaultLocale")
    private void setData() {
        tv_share.setVisibility(View.VISIBLE);
        // Glide loads the URL asynchronously as a bitmap, and the request is bound to the
        // activity's lifecycle.
        Glide.with(mActivity).asBitmap().load(imgUrl).into(iv_sleep_data);
    }

    /**
     * 消失popWin动画
     */
    public void dismissPopWin() {
        // Moves the container from its own position down by 100% of its own height, which takes it
        // fully below its bottom edge.
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f);
        ta.setDuration(400);
        ta.setInterpolator(new AccelerateInterpolator());
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                dismissing = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissing = false;
                // The window is dismissed only at the animation's end so the slide-out stays
                // visible, and the flag is cleared first.
                PillowDataSharePopWindow.this.dismiss();
            }
        });
        pickerContainerV.startAnimation(ta);

    }

    @Override
    public void onClick(View v) {

        if (dismissing) {
            return;
        }
        if (v == contentView) {
            dismissPopWin();
        } else if (v == tv_share) {
            // The share starts while the exit animation is still running, and it uses the same URL
            // the image view loaded.
            dismissPopWin();
            UMImage image = new UMImage(mActivity, imgUrl);//网络图片
            // ShareResultListener receives the outcome of the share request.
            new ShareAction(mActivity).withMedia(image)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(new ShareResultListener(mActivity)).share();

        }
    }

    /**
     * 显示popWin动画
     */
    public void showPopWin(Activity mContext) {
        // A null activity gives no window to attach to, so nothing is shown.
        if (mContext == null) {
            return;
        }
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        // The popup is shown before the animation starts, so the container is already attached
        // when it begins moving up from one full height below.
        showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0,
                0);
        ta.setDuration(400);
        ta.setInterpolator(new AccelerateDecelerateInterpolator());
        pickerContainerV.startAnimation(ta);
    }

}
