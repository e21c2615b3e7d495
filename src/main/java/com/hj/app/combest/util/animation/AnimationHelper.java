package com.hj.app.combest.util.animation;

import android.content.res.TypedArray;
import android.widget.ImageView;

/**
 * 逐帧动画：帧图片来自一个drawable数组资源，按给定帧率在ImageView上循环播放
 */
public class AnimationHelper {
    private final int framesRes;
    private final int fps;

    private AnimationHelper(int framesRes, int fps) {
        this.framesRes = framesRes;
        this.fps = fps;
    }

    public static AnimationHelper create(int framesRes, int fps) {
        return new AnimationHelper(framesRes, fps);
    }

    public FrameAnimation attachTo(ImageView view) {
        TypedArray array = view.getResources().obtainTypedArray(framesRes);
        int[] frames = new int[array.length()];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return new FrameAnimation(view, frames, 1000 / fps);
    }

    public static class FrameAnimation implements Runnable {
        private final ImageView view;
        private final int[] frames;
        private final long frameMillis;
        private int index;
        private boolean running;

        FrameAnimation(ImageView view, int[] frames, long frameMillis) {
            this.view = view;
            this.frames = frames;
            this.frameMillis = frameMillis;
        }

        public void start() {
            if (running || frames.length == 0) return;
            running = true;
            index = 0;
            run();
        }

        public void stop() {
            running = false;
            view.removeCallbacks(this);
        }

        @Override
        public void run() {
            if (!running) return;
            view.setImageResource(frames[index]);
            index = (index + 1) % frames.length;
            view.postDelayed(this, frameMillis);
        }
    }
}
