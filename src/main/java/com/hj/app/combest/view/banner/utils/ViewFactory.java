/*
 * Builds the views and players for banner pages. getView picks by banner type: either an image
 * view loaded by Glide from the banner URL, or an inflated video page showing the cover.
 * getPlayerView and getJoinPlayerView wrap a given view in a player. The player has one play
 * source, taken from the banner URL, and a Glide-loaded cover as its thumbnail. The two differ in
 * the player class they build, and the join variant also hides its top bar and control panel.
 */
package com.hj.app.combest.view.banner.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dou361.ijkplayer.bean.VideoijkBean;
import com.dou361.ijkplayer.widget.PlayerView;
import com.dou361.ijkplayer.widget.VideoPlayer;
import com.hj.app.combest.R;
import com.hj.app.combest.view.banner.bean.VideoBannerBean;

import java.util.List;

import com.dou361.ijkplayer.listener.OnShowThumbnailListener;

public class ViewFactory {
    public static ImageView getImageView(Context context, String url) {
        // Inflated with no parent; Glide loads asynchronously, so the image can appear after the
        // view is returned.
        ImageView view = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner_image, null);
        Glide.with(context).load(url).into(view);
        return view;
    }

    public static PlayerView getJoinPlayerView(final Activity activity, final View videoView, final VideoBannerBean bannerBean) {
        // A single VideoijkBean holding a stream label and the banner URL becomes the only play
        // source.
        VideoijkBean source1content = new VideoijkBean();
        source1content.setStream("高清");
        source1content.setUrl(bannerBean.getUrl());
        // Same setup as getPlayerView, but it builds a PlayerView and also hides the top bar and
        // the control panel.
        final PlayerView player = new PlayerView(activity, videoView) {
            @Override
            public PlayerView setPlaySource(List<VideoijkBean> path) {
                return super.setPlaySource(path);
            }

            @Override
            public PlayerView toggleProcessDurationOrientation() {
                // Flips the setting between 0 and 1: when getScreenOrientation() returns 1 it sets
                // 0, otherwise it sets 1.
                return setProcessDurationOrientation(getScreenOrientation() == 1 ? 0 : 1);
            }
        }
                .setTitle("")
                .setProcessDurationOrientation(0)
                .setScaleType(1)
                .forbidTouch(false)
                .hideSteam(true)
                .hideHideTopBar(true)
                .hideControlPanl(true)
                .hideTopBarWhilePortrait(true)
                .hideCenterPlayer(true)
                .setNetWorkTypeTie(false)
                .showThumbnail(new OnShowThumbnailListener() {
                    @Override
                    public void onShowThumbnail(ImageView ivThumbnail) {
                        // Loads the banner cover into the player's thumbnail, shown gray while
                        // loading and on error.
                        Glide.with(activity)
                                .load(bannerBean.getCover())
                                .placeholder(R.color.gray)
                                .error(R.color.gray)
                                .into(ivThumbnail);
                    }
                })
                .setPlaySource(source1content)
                .setChargeTie(false, 60)
                .setIsCanPlay(true);

        return player;
    }

    public static VideoPlayer getPlayerView(final Activity activity, final View videoView, final VideoBannerBean bannerBean) {
        VideoijkBean source1content = new VideoijkBean();
        source1content.setStream("高清");
        source1content.setUrl(bannerBean.getUrl());
        // The setPlaySource override only delegates to the superclass, while the toggle override
        // flips between 0 and 1 as in getJoinPlayerView.
        final VideoPlayer player = new VideoPlayer(activity, videoView) {
            @Override
            public VideoPlayer setPlaySource(List<VideoijkBean> path) {
                return super.setPlaySource(path);
            }

            @Override
            public VideoPlayer toggleProcessDurationOrientation() {
                return setProcessDurationOrientation(getScreenOrientation() == 1 ? 0 : 1);
            }
        }
                .setTitle("")
                .setProcessDurationOrientation(0)
                .setScaleType(1)
                .forbidTouch(false)
                .hideSteam(true)
                .hideTopBarWhilePortrait(true)
                .hideCenterPlayer(true)
                .setNetWorkTypeTie(false)
                .showThumbnail(new OnShowThumbnailListener() {
                    @Override
                    public void onShowThumbnail(ImageView ivThumbnail) {
                        Glide.with(activity)
                                .load(bannerBean.getCover())
                                .placeholder(R.color.gray)
                                .error(R.color.gray)
                                .into(ivThumbnail);
                    }
                })
                .setPlaySource(source1content)
                .setChargeTie(false, 60)
                .setIsCanPlay(true);

        return player;
    }

    public static View getVideoView(Activity activity, String url) {
        // A thumb size of 1 keeps the play icon at its layout size.
        return getVideoView(activity, url, 1);
    }

    public static View getView(Activity activity, VideoBannerBean videoBean) {
        // Type 1 loads the banner URL as an image, and type 2 builds a video page from the cover
        // URL, not the video URL. Any other type returns null, which callers must handle.
        int type = videoBean.getType();
        if (type == 1) {
            return getImageView(activity, videoBean.getUrl());
        } else if (type == 2) {
            return getVideoView(activity, videoBean.getCover());
        }
        return null;
    }

    public static View getVideoView(Activity activity, String coverUrl, int thumbSize) {
        // Inflates the video page with no parent, then loads coverUrl into its thumbnail, showing
        // gray on error.
        View videoView = LayoutInflater.from(activity).inflate(R.layout.view_banner_video, null);
        ImageView thumb = (ImageView) videoView.findViewById(R.id.iv_trumb);

        // 按比例缩小播放图标
        if (thumbSize > 1) {
            // Divides the icon's layout width and height by thumbSize with integer division: 60 by
            // 2 gives 30, and 25 by 2 gives 12.
            ImageView ivPlayIcon = (ImageView) videoView.findViewById(R.id.play_icon);
            ViewGroup.LayoutParams lp = ivPlayIcon.getLayoutParams();
            lp.width = lp.width / thumbSize;
            lp.height = lp.height / thumbSize;
            ivPlayIcon.setLayoutParams(lp);
        }
        Glide.with(activity)
                .load(coverUrl)
                .error(R.color.gray)
                .into(thumb);
        return videoView;
    }
}
