package com.hj.app.combest.view.pop;

import android.content.Context;

import java.util.Arrays;

/**
 * 加热时长(小时)选择
 */
public class HeatTimePickerPopWindow extends ValuePickerPopWindow {
    /**
     * Hours as text from 1 to 8; callers get the chosen text back, not a number.
     */
    public static final String[] heatTimes = {"1", "2", "3", "4", "5", "6", "7", "8"};

    private final OnConfirmListener listener;

    private HeatTimePickerPopWindow(Builder builder, int position) {
        super(builder.context, Arrays.asList(heatTimes), position);
        this.listener = builder.listener;
    }

    @Override
    protected void onPicked(int index, String value) {
        listener.onConfirm(value);
    }

    public interface OnConfirmListener {
        void onConfirm(String time);
    }

    public static class Builder {
        private final Context context;
        private final OnConfirmListener listener;
        private String heatTime;

        public Builder(Context context, OnConfirmListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder heatTimeChoose(String heatTime) {
            this.heatTime = heatTime;
            return this;
        }

        public HeatTimePickerPopWindow build() {
            // An hour not in the list, or null, opens on the first entry, 1, after clamping.
            return new HeatTimePickerPopWindow(this, Arrays.asList(heatTimes).indexOf(heatTime));
        }
    }
}
