/*
 * Stand-in for ijkplayer (com.dou361.ijkplayer, not served): a small working replacement of the
 * members this app calls, built on android.widget.VideoView. A player lays its views over the
 * root view it is given: the video, a cover, a centre play button, a top bar (title, source
 * name) and a control panel (play/pause, seek bar with time, full screen). This base holds what
 * VideoPlayer and PlayerView share; T is the concrete player, so the builder calls chain.
 */
package com.dou361.ijkplayer.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dou361.ijkplayer.bean.VideoijkBean;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BasePlayerView<T extends BasePlayerView<T>> {
    private static final int CONTROLS_SHOWN_MS = 3000;
    private static final int PROGRESS_MS = 500;

    protected final Activity activity;
    protected final FrameLayout box;
    protected final LinearLayout topBar;
    protected final LinearLayout controlPanel;
    private final FitVideoView videoView;
    private final ImageView thumbnail;
    private final TextView centerButton;
    private final TextView titleView;
    private final TextView streamView;
    private final TextView playButton;
    private final LinearLayout processBox;
    private final SeekBar seekBar;
    private final TextView timeView;
    private final TextView fullscreenButton;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<VideoijkBean> sources = new ArrayList<>();

    private boolean touchForbidden;
    private boolean centerPlayerHidden;
    private boolean topBarHiddenInPortrait;
    protected boolean topBarHidden;
    protected boolean controlPanelHidden;
    private boolean networkTie;
    private boolean networkConfirmed;
    private boolean charge;
    private int maxPlaySeconds;
    private boolean canPlay = true;
    private boolean sourceSet;
    private boolean resumeOnResume;
    /** Set when the user paused by tapping the video, cleared when they start it the same way. */
    protected boolean clickPause;

    private final Runnable hideControls = new Runnable() {
        @Override
        public void run() {
            controlPanel.setVisibility(View.GONE);
            topBar.setVisibility(View.GONE);
        }
    };

    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            int position = videoView.getCurrentPosition();
            int duration = Math.max(0, videoView.getDuration());
            seekBar.setMax(duration);
            seekBar.setProgress(position);
            timeView.setText(String.format(Locale.US, "%s/%s", time(position), time(duration)));
            if (charge && position >= maxPlaySeconds * 1000) {
                pausePlay();
                canPlay = false;
                showCenter("试看结束");
                return;
            }
            if (videoView.isPlaying()) handler.postDelayed(this, PROGRESS_MS);
        }
    };

    public BasePlayerView(Activity activity, View rootView) {
        this.activity = activity;
        Context context = activity;
        box = new FrameLayout(context);
        box.setBackgroundColor(Color.BLACK);

        videoView = new FitVideoView(context);
        box.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbnail = new ImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        box.addView(thumbnail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        centerButton = label(context, "播放", 18);
        GradientDrawable round = new GradientDrawable();
        round.setColor(0x88000000);
        round.setCornerRadius(dp(24));
        centerButton.setBackground(round);
        centerButton.setPadding(dp(20), dp(10), dp(20), dp(10));
        centerButton.setOnClickListener(v -> onUserToggle());
        box.addView(centerButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        topBar = bar(context);
        titleView = label(context, "", 16);
        streamView = label(context, "", 14);
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        topBar.addView(streamView);
        box.addView(topBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        controlPanel = bar(context);
        playButton = label(context, "播放", 14);
        playButton.setOnClickListener(v -> onUserToggle());
        processBox = new LinearLayout(context);
        processBox.setGravity(Gravity.CENTER_VERTICAL);
        seekBar = new SeekBar(context);
        timeView = label(context, "00:00/00:00", 12);
        processBox.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        processBox.addView(timeView);
        fullscreenButton = label(context, "全屏", 14);
        fullscreenButton.setOnClickListener(v -> activity.setRequestedOrientation(
                getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        controlPanel.addView(playButton);
        controlPanel.addView(processBox, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        controlPanel.addView(fullscreenButton);
        box.addView(controlPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) videoView.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        videoView.setOnCompletionListener(mp -> {
            showCenter("播放");
            thumbnail.setVisibility(View.VISIBLE);
            playButton.setText("播放");
            onPlayingChanged(false);
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            showCenter("播放失败");
            onPlayingChanged(false);
            return true;
        });

        // Only taps are handled here. The ijkplayer player also changes volume, brightness and
        // position when the user swipes.
        final GestureDetector gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                showControls();
                onUserToggle();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onVideoDoubleTap();
                return true;
            }
        });
        box.setOnTouchListener((v, event) -> !touchForbidden && gestures.onTouchEvent(event));

        ((ViewGroup) rootView).addView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        updateBars();
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    protected int dp(float value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }

    protected TextView label(Context context, String text, int sp) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextSize(sp);
        label.setTextColor(Color.WHITE);
        label.setPadding(dp(8), dp(6), dp(8), dp(6));
        label.setGravity(Gravity.CENTER);
        return label;
    }

    private LinearLayout bar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x66000000);
        return bar;
    }

    private static String time(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void showCenter(String text) {
        centerButton.setText(text);
        centerButton.setVisibility(centerPlayerHidden ? View.GONE : View.VISIBLE);
    }

    private void showControls() {
        updateBars();
        handler.removeCallbacks(hideControls);
        handler.postDelayed(hideControls, CONTROLS_SHOWN_MS);
    }

    protected void updateBars() {
        boolean portrait = getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        boolean top = !topBarHidden && !(portrait && topBarHiddenInPortrait);
        topBar.setVisibility(top ? View.VISIBLE : View.GONE);
        controlPanel.setVisibility(controlPanelHidden ? View.GONE : View.VISIBLE);
        fullscreenButton.setText(portrait ? "全屏" : "退出全屏");
    }

    private void onUserToggle() {
        if (videoView.isPlaying()) {
            clickPause = true;
            pausePlay();
        } else {
            clickPause = false;
            networkConfirmed = true;
            startPlay();
        }
    }

    /** A double tap on the video; nothing by default. */
    protected void onVideoDoubleTap() {
    }

    /** Told whenever playback starts or stops. */
    protected void onPlayingChanged(boolean playing) {
    }

    public T setTitle(String title) {
        titleView.setText(title);
        return self();
    }

    /** Lays out the seek bar and the time: 0 side by side, 1 the time under the bar. */
    public T setProcessDurationOrientation(int orientation) {
        processBox.setOrientation(orientation == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        return self();
    }

    /** Called on each rotation; puts the time beside the bar in portrait and under it otherwise. */
    public T toggleProcessDurationOrientation() {
        return setProcessDurationOrientation(getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? 0 : 1);
    }

    /** ActivityInfo.SCREEN_ORIENTATION_PORTRAIT (1) or SCREEN_ORIENTATION_LANDSCAPE (0). */
    public int getScreenOrientation() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /** 1 fills the player, cropping what overflows; any other value fits the whole video in. */
    public T setScaleType(int scaleType) {
        videoView.fill = scaleType == 1;
        videoView.requestLayout();
        return self();
    }

    /** Touches then pass through to the views under the player. */
    public T forbidTouch(boolean forbid) {
        touchForbidden = forbid;
        return self();
    }

    /** Hides the name of the play source in the top bar. */
    public T hideSteam(boolean hide) {
        streamView.setVisibility(hide ? View.GONE : View.VISIBLE);
        return self();
    }

    public T hideTopBarWhilePortrait(boolean hide) {
        topBarHiddenInPortrait = hide;
        updateBars();
        return self();
    }

    public T hideCenterPlayer(boolean hide) {
        centerPlayerHidden = hide;
        centerButton.setVisibility(hide ? View.GONE : View.VISIBLE);
        return self();
    }

    public T hideFullscreen(boolean hide) {
        fullscreenButton.setVisibility(hide ? View.GONE : View.VISIBLE);
        return self();
    }

    /** When on, playback over a mobile network waits for a tap that confirms it. */
    public T setNetWorkTypeTie(boolean tie) {
        networkTie = tie;
        return self();
    }

    public T showThumbnail(OnShowThumbnailListener listener) {
        listener.onShowThumbnail(thumbnail);
        return self();
    }

    public T setPlaySource(VideoijkBean source) {
        List<VideoijkBean> list = new ArrayList<>();
        list.add(source);
        return setPlaySource(list);
    }

    /** Plays the first source; its name shows in the top bar. */
    public T setPlaySource(List<VideoijkBean> list) {
        sources.clear();
        sources.addAll(list);
        sourceSet = false;
        if (!sources.isEmpty()) streamView.setText(sources.get(0).getStream());
        return self();
    }

    /** When charge is on, playback stops for good after maxPlaySeconds (a trial). */
    public T setChargeTie(boolean charge, int maxPlaySeconds) {
        this.charge = charge;
        this.maxPlaySeconds = maxPlaySeconds;
        return self();
    }

    public T setIsCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
        return self();
    }

    private boolean onMobileNetwork() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.getType() != ConnectivityManager.TYPE_WIFI;
    }

    public T startPlay() {
        if (!canPlay || sources.isEmpty()) return self();
        if (networkTie && !networkConfirmed && onMobileNetwork()) {
            showCenter("正在使用移动网络，点击继续播放");
            return self();
        }
        if (!sourceSet) {
            videoView.setVideoURI(Uri.parse(sources.get(0).getUrl()));
            sourceSet = true;
        }
        videoView.start();
        thumbnail.setVisibility(View.GONE);
        centerButton.setVisibility(View.GONE);
        playButton.setText("暂停");
        handler.removeCallbacks(updateProgress);
        handler.postDelayed(updateProgress, PROGRESS_MS);
        showControls();
        onPlayingChanged(true);
        return self();
    }

    public T pausePlay() {
        if (videoView.isPlaying() || videoView.canPause()) videoView.pause();
        handler.removeCallbacks(updateProgress);
        playButton.setText("播放");
        showCenter("播放");
        onPlayingChanged(false);
        return self();
    }

    public T onPause() {
        resumeOnResume = videoView.isPlaying();
        if (resumeOnResume) pausePlay();
        return self();
    }

    public T onResume() {
        if (resumeOnResume) startPlay();
        resumeOnResume = false;
        return self();
    }

    public T onDestroy() {
        handler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
        return self();
    }

    /** Leaves full screen when in it; then back has been handled. */
    public boolean onBackPressed() {
        if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }

    public T onConfigurationChanged(Configuration newConfig) {
        toggleProcessDurationOrientation();
        updateBars();
        return self();
    }

    /** A VideoView that can also fill its box, cropping the overflow. */
    private static class FitVideoView extends VideoView {
        boolean fill;
        private int videoWidth;
        private int videoHeight;

        FitVideoView(Context context) {
            super(context);
            setOnPreparedListener(null);
        }

        @Override
        public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
            super.setOnPreparedListener(mp -> {
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                requestLayout();
                if (listener != null) listener.onPrepared(mp);
            });
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (!fill || videoWidth <= 0 || videoHeight <= 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            float scale = Math.max((float) width / videoWidth, (float) height / videoHeight);
            setMeasuredDimension((int) (videoWidth * scale), (int) (videoHeight * scale));
        }
    }
}
