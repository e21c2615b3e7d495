/*
 * Shows installation material from a GoodsMaintenanceBean in the arguments: HTML content in a
 * WebView and an optional video with a cover image. If the bean is null, or both its content and
 * video URL are null or empty, only the empty text shows. The fragment registers on EventBus so a
 * PAUSE_FRAGMENT_VIDEO event pauses its player. When its own video starts, it posts
 * PAUSE_BANNER_VIDEO. The player also pauses when the fragment pauses or is hidden, and is
 * destroyed with it.
 */
package com.hj.app.combest.ui.fragment.product;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dou361.ijkplayer.widget.VideoPlayer;
import com.hj.app.combest.R;
import com.hj.app.combest.biz.product.bean.GoodsMaintenanceBean;
import com.hj.app.combest.view.banner.bean.VideoBannerBean;
import com.hj.app.combest.view.banner.utils.ViewFactory;
import com.hj.app.combest.view.web.JavaScriptInterface;
import com.hj.app.combest.view.web.MyWebViewClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.common.EventType;

/**
 * 安装配置Fragment
 */
public class InstallFragment extends Fragment implements VideoPlayer.PlayStateListener  {

    private Activity mActivity;

    private WebView webView;
    private GoodsMaintenanceBean maintenanceBean;
    private View mRootView;
    private TextView tv_null;
    // 视频控制类
    private VideoPlayer player;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_install, null);
        // tv_null must be looked up before initData, which toggles it.
        tv_null = mRootView.findViewById(R.id.tv_null);

        initData();

        // 视频 eventbus 事件注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return mRootView;
    }

    private void initData() {
        // 图文内容
        Bundle arguments = getArguments();
        maintenanceBean = (GoodsMaintenanceBean) arguments.getSerializable("maintenance");

        if (maintenanceBean == null) {
            tv_null.setVisibility(View.VISIBLE);
            return;
        }

        // The empty state needs both parts missing; either content or a video alone is enough to
        // show the section.
        if ((maintenanceBean.getContent() == null || "".equals(maintenanceBean.getContent()))
                && (maintenanceBean.getVideoUrl() == null || "".equals(maintenanceBean.getVideoUrl()))) {

            tv_null.setVisibility(View.VISIBLE);
            return;
        }
        tv_null.setVisibility(View.GONE);

        // 加载详情图文信息
        initTextView();
        // 加载视频信息
        initVideoView();
    }


    private void initTextView() {

        String content = maintenanceBean.getContent();
        // Each part checks its own field, so text-only or video-only material shows just that
        // part.
        if (content == null || content.isEmpty()) {
            return;
        }

        webView = mRootView.findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new MyWebViewClient());

        // Only the image-viewing bridge is exposed here.
        webView.addJavascriptInterface(new JavaScriptInterface(mActivity), "imageListener");

        // The content is an inline HTML string, not a URL, so it is loaded with loadDataWithBaseURL
        // and an explicit UTF-8 encoding.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    private void initVideoView() {
        LinearLayout ll_install_video = mRootView.findViewById(R.id.ll_install_video);
        String videoUrl = maintenanceBean.getVideoUrl();
        String cover = maintenanceBean.getCoverUrl();
        if (videoUrl == null || videoUrl.isEmpty()) {
            ll_install_video.setVisibility(View.GONE);
            return;
        }
        ll_install_video.setVisibility(View.VISIBLE);

        VideoBannerBean bannerBean = new VideoBannerBean();
        bannerBean.setUrl(videoUrl);
        bannerBean.setCover(cover);

        // ViewFactory builds the view with the cover image, and the player is then built around
        // that same view and the bean's URL.
        View videoView = ViewFactory.getVideoView(mActivity, bannerBean.getCover());
        RelativeLayout rl_video = mRootView.findViewById(R.id.rl_video);
        rl_video.addView(videoView);

        player = ViewFactory.getPlayerView(mActivity, videoView, bannerBean);
        // 隐藏全屏按钮
        player.hideFullscreen(true);
        player.hideCenterPlayer(false);
        // 播放状态监听
        player.setPlayStateListener(this);

        // 开始播放视频
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.startPlay();
            }
        });

    }


    /**
     * Called by EventBus through the Subscribe annotation, which is why the unused warning is
     * suppressed.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onEventMainThread(EventType eventType) {
        switch (eventType) {
            case PAUSE_FRAGMENT_VIDEO:
                if (player != null)
                    player.pausePlay();
                break;
        }
    }

    @Override
    public void isPlaying(boolean start) {
        if (start) {
            // 暂停视频轮播
            EventBus.getDefault().post(EventType.PAUSE_BANNER_VIDEO);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // eventbus 事件解除注册
        EventBus.getDefault().unregister(this);
        if (player != null)
            player.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        //重新启动此fragment回调此方法
        Log.d("当前的Fragment", this.getClass().getName() + "$(" + this.getClass().getSimpleName() + ".java:1)");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback whenever the fragment pauses.
        if (player != null)
            player.pausePlay();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding through show and hide transactions pauses the video; showing again does not
        // resume it.
        if (hidden) {
            if (player != null)
                player.pausePlay();
        }
    }
}
