/*
 * Groups a banner page's view, the VideoPlayer bound to it and the page's position. It is a plain
 * holder with one getter and one setter per field, and it does no checks.
 */
package com.hj.app.combest.view.banner.bean;

import android.view.View;

import com.dou361.ijkplayer.widget.VideoPlayer;

public class PlayerViewBean {
    private View videoView;
    private VideoPlayer player;
    private int position;

    public VideoPlayer getPlayer() {
        return player;
    }

    public int getPosition() {
        return position;
    }

    public View getVideoView() {
        return videoView;
    }

    public void setPlayer(VideoPlayer player) {
        this.player = player;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setVideoView(View videoView) {
        this.videoView = videoView;
    }
}
