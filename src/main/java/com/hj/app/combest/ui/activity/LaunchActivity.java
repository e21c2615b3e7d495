/*
 * Launch screen that either moves on to the next screen or first asks for consent to the user
 * agreement. Consent and first-launch flags come from DeviceCacheUtil. If consent was given
 * earlier, the splash image is requested from SplashPresenter and the app moves on after four
 * seconds. Otherwise an agreement panel with two clickable titles is shown, and nothing proceeds
 * until the user taps agree or disagree. All delayed work goes through one Handler, which is
 * cleared in onDestroy.
 */
package com.hj.app.combest.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.hj.app.combest.MyApplication;
import com.hj.app.combest.R;
import com.hj.app.combest.biz.mine.presenter.SplashPresenter;
import com.hj.app.combest.biz.mine.view.SplashView;
import com.hj.app.combest.util.DensityUtil;
import com.hj.app.combest.util.ImageLoader;
import com.hj.app.combest.util.PermissionChecker;
import com.hj.app.combest.util.DeviceCacheUtil;
import com.hj.app.combest.view.gif.AlxGifNoProgressHelper;

import app.common.PermissionGroups;

import pl.droidsonroids.gif.GifImageView;

public class LaunchActivity extends Activity implements SplashView, View.OnClickListener {

    private GifImageView gif_splash;
    private ImageView iv_splash;

    /**
     * Carries both the navigation and the splash-image posts, so one
     * removeCallbacksAndMessages(null) call cancels all of them.
     */
    private Handler handler = new Handler();
    private SplashPresenter splashPresenter;

    private RelativeLayout rl_agree;
    private TextView tv_content;//内容
    private TextView tv_agree_no;//不同意
    private TextView tv_agree_yes;//同意

    /**
     * Both flags are read once in initData.
     */
    private boolean isFirstLaunch;
    private boolean isUserAgree;

    /**
     * Turns the two 《…》 titles in the tip text into links. For text like "…《A》…《B》…", the first
     * indexOf pair covers 《A》 including both brackets (endIndex + 1, because the span end is
     * exclusive) and opens AgreementActivity with type 1. The lastIndexOf pair covers 《B》 and
     * opens it with type 2. If the text holds only one title, both spans cover the same range.
     */
    private void initAgreement() {
        String content = getString(R.string.user_agreement_dialog_tips);
        int startIndex = content.indexOf("《");
        int endIndex = content.indexOf("》");

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(content);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LaunchActivity.this, AgreementActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        };
        builder.setSpan(clickableSpan, startIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                Color.parseColor("#3C77C9")
        );
        builder.setSpan(colorSpan, startIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        startIndex = content.lastIndexOf("《");
        endIndex = content.lastIndexOf("》");

        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LaunchActivity.this, AgreementActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        };
        builder.setSpan(clickableSpan, startIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(colorSpan, startIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        tv_content.setText(builder);
        // Without LinkMovementMethod, taps on the text would not reach the ClickableSpans.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initData() {
        isFirstLaunch = DeviceCacheUtil.isFirstLaunch();
        isUserAgree = DeviceCacheUtil.isUserAgree();
    }

    /**
     * Both branches wait 4000 ms, start the next screen and finish this one, so Back cannot return
     * to the launch screen.
     */
    private void initNext() {
        if (isFirstLaunch) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(LaunchActivity.this, GuideActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 4000L);
            // The flag is cleared as soon as the delay is scheduled, so leaving during the four
            // seconds still counts as a past launch.
            DeviceCacheUtil.setNotFirstLaunch();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 4000L);
        }
    }

    private void initPermission() {
        PermissionChecker checker = new PermissionChecker(this);
        String[] permissions = PermissionGroups.STORAGE_PERMISSIONS;
        if (checker.lacksAnyPermission(permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 0);
            return;
        }
        initNext();
    }

    private void initView() {
        gif_splash = findViewById(R.id.gif_splash);
        iv_splash = findViewById(R.id.iv_splash);
        splashPresenter = new SplashPresenter(this);
        splashPresenter.attachView(this);

        // Reads the stored consent again. The splash image is requested only when consent was
        // given before this run, so agreeing on the panel does not request a splash image in the
        // same run.
        if (DeviceCacheUtil.isUserAgree()) {
            splashPresenter.getSplashImg();
        }

        rl_agree = findViewById(R.id.rl_agree);
        tv_content = findViewById(R.id.tv_content);
        tv_agree_no = findViewById(R.id.tv_agree_no);
        tv_agree_yes = findViewById(R.id.tv_agree_yes);

        tv_agree_no.setOnClickListener(this);
        tv_agree_yes.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        initData();
        initView();
        // With known consent the app moves on; otherwise the panel is shown and the app waits for
        // a tap handled in onClick.
        if (isUserAgree) {
            initNext();
        } else {
            rl_agree.setVisibility(View.VISIBLE);
            initAgreement();
        }
    }

    /**
     * Left empty so Back cannot leave the launch screen or the agreement panel.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending navigation and image posts are dropped so they cannot start screens or touch
        // views after destroy.
        handler.removeCallbacksAndMessages(null);
        splashPresenter.detachView(this);
    }

    @Override
    public void onError(String msg, int code) {

    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults
    ) {
        // Navigation continues whatever the grant results are.
        initNext();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void setSplashImg(final String imgUrl) {
        // A null or empty URL keeps the default launch layout.
        if (imgUrl == null || TextUtils.isEmpty(imgUrl)) {
            return;
        }

        // The image appears 1500 ms after the answer arrives. URLs ending in ".gif" go to the GIF
        // view, scaled using the screen width; all others go to the plain ImageView.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (imgUrl.endsWith(".gif")) {
                    gif_splash.setVisibility(View.VISIBLE);
                    AlxGifNoProgressHelper.displayImage(
                            imgUrl, gif_splash, DensityUtil.getScreenWidth(LaunchActivity.this)
                    );
                } else {
                    iv_splash.setVisibility(View.VISIBLE);
                    new ImageLoader(LaunchActivity.this).loadImage(iv_splash, imgUrl);
                }
            }
        }, 1500L);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agree_no:
                // Declining ends the whole process.
                System.exit(0);
                break;
            case R.id.tv_agree_yes:
                rl_agree.setVisibility(View.GONE);//隐藏用户同意的提示框
                // Consent is stored before moving on, and initPreSdks is called only once the user
                // has agreed.
                DeviceCacheUtil.setUserAgreed();
                initNext();
                MyApplication.getInstance().initPreSdks();
                break;
        }
    }
}
