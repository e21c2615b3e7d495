package com.hj.app.combest.view.banner.bean;

import android.view.View;

import com.dou361.ijkplayer.widget.j_2;

/**
 * Holds one banner page's video view together with its player and the page position it belongs to,
 * so a player can be found again by position.
 */
public class PlayerViewBean {
    private View videoView;
    private j_2 player;
    private int position;

    public j_2 getPlayer() {
        return player;
    }

    public int getPosition() {
        return position;
    }

    public View getVideoView() {
        return videoView;
    }

    public void setPlayer(j_2 player) {
        this.player = player;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setVideoView(View videoView) {
        this.videoView = videoView;
    }
}
