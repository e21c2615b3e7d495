package com.hj.app.combest.view.pop;

import android.content.Context;

import java.util.Arrays;

/**
 * 床垫定时启动时间选择
 */
public class MattressStartTimePickerPopWindow extends ValuePickerPopWindow {
    /**
     * Half-hour steps from 20:00 to 23:30; the picked text is returned unchanged.
     */
    public static final String[] startTimes = {"20:00", "20:30", "21:00", "21:30", "22:00", "22:30", "23:00", "23:30"};

    private final OnStartTimePickedListener listener;

    private MattressStartTimePickerPopWindow(Builder builder, int position) {
        super(builder.context, Arrays.asList(startTimes), position);
        this.listener = builder.listener;
    }

    @Override
    protected void onPicked(int index, String value) {
        listener.onStartTimePicked(value);
    }

    public interface OnStartTimePickedListener {
        void onStartTimePicked(String startTime);
    }

    public static class Builder {
        private final Context context;
        private final OnStartTimePickedListener listener;
        private String startTime;

        public Builder(Context context, OnStartTimePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder startTimeChoose(String startTime) {
            this.startTime = startTime;
            return this;
        }

        public MattressStartTimePickerPopWindow build() {
            // A time not in the list, such as 20:15, gives -1 and opens on 20:00.
            return new MattressStartTimePickerPopWindow(this, Arrays.asList(startTimes).indexOf(startTime));
        }
    }
}
