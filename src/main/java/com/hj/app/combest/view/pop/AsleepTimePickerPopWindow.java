package com.hj.app.combest.view.pop;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 入睡时长（分钟）选择，5 到 60 分钟，每 5 分钟一档
 */
public class AsleepTimePickerPopWindow extends PillowPickerPopWindow {
    private static final int STEP = 5;
    private static final int MAX = 60;

    private final OnTimePickedListener listener;

    private AsleepTimePickerPopWindow(Builder builder, List<String> minutes) {
        // Minutes to index: 10 gives 1. A value that is not a multiple of 5 rounds down (12 gives
        // 10), and values below 5 clamp to the first entry.
        super(builder.context, minutes, builder.timeChoose / STEP - 1, builder.desc, 0);
        this.listener = builder.listener;
    }

    @Override
    protected void onPicked(int index) {
        // Index back to minutes: index 1 gives 10.
        listener.onTimePickCompleted((index + 1) * STEP);
    }

    public interface OnTimePickedListener {
        void onTimePickCompleted(int minutes);
    }

    public static class Builder {
        private final Context context;
        private final OnTimePickedListener listener;
        private int timeChoose = 10;
        private String desc;

        public Builder(Context context, OnTimePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder timeChoose(int minutes) {
            timeChoose = minutes;
            return this;
        }

        public Builder desc(String desc) {
            this.desc = desc;
            return this;
        }

        public AsleepTimePickerPopWindow build() {
            List<String> minutes = new ArrayList<>();
            // Twelve entries: 5, 10, ..., 60.
            for (int m = STEP; m <= MAX; m += STEP) {
                minutes.add(String.valueOf(m));
            }
            return new AsleepTimePickerPopWindow(this, minutes);
        }
    }
}
