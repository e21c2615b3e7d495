/* Stand-in for ijkplayer's video player (see BasePlayerView.java): the plain player, which reports when it plays. */
package com.dou361.ijkplayer.widget;

import android.app.Activity;
import android.view.View;

public class VideoPlayer extends BasePlayerView<VideoPlayer> {
    public interface PlayStateListener {
        void isPlaying(boolean isPlaying);
    }

    private PlayStateListener playStateListener;

    public VideoPlayer(Activity activity, View rootView) {
        super(activity, rootView);
    }

    public VideoPlayer setPlayStateListener(PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
        return this;
    }

    /** True after the user paused by tapping, or after setClickPause(true). */
    public boolean isClickPause() {
        return clickPause;
    }

    public void setClickPause(boolean clickPause) {
        this.clickPause = clickPause;
    }

    @Override
    protected void onPlayingChanged(boolean playing) {
        if (playStateListener != null) playStateListener.isPlaying(playing);
    }
}
