package com.hj.app.combest.view.pop;

import android.content.Context;

import java.util.Arrays;

/**
 * 动磁时长(分钟)选择
 */
public class GyromagneticTimePickerPopWindow extends ValuePickerPopWindow {
    /**
     * The chosen text is returned as is, so a preset duration must match one entry exactly.
     */
    public static final String[] durations = {"10", "20", "30", "40", "50", "60"};

    private final OnConfirmListener listener;

    private GyromagneticTimePickerPopWindow(Builder builder, int position) {
        super(builder.context, Arrays.asList(durations), position);
        this.listener = builder.listener;
    }

    @Override
    protected void onPicked(int index, String value) {
        // Only the text is passed on, since each entry already is the number of minutes.
        listener.onConfirm(value);
    }

    public interface OnConfirmListener {
        void onConfirm(String time);
    }

    public static class Builder {
        private final Context context;
        private final OnConfirmListener listener;
        private String duration;

        public Builder(Context context, OnConfirmListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder durationChoose(String duration) {
            this.duration = duration;
            return this;
        }

        public GyromagneticTimePickerPopWindow build() {
            // An unknown or null duration gives -1, which the base class clamps to the first
            // entry, 10.
            return new GyromagneticTimePickerPopWindow(this, Arrays.asList(durations).indexOf(duration));
        }
    }
}
