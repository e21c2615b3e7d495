package com.hj.app.combest.view.pop;

import android.content.Context;

import java.util.Arrays;

/**
 * 加热温度选择：档位文字和床垫上报的档位值一一对应
 */
public class HeatTempPickerPopWindow extends ValuePickerPopWindow {
    /**
     * The order must stay aligned with heatNumbers, because the index is reported as the level.
     */
    public static final String[] heatTemps = {"低温", "高温"};
    public static final int[] heatNumbers = {0, 1};

    private final OnConfirmListener listener;

    private HeatTempPickerPopWindow(Builder builder, int position) {
        super(builder.context, Arrays.asList(heatTemps), position);
        this.listener = builder.listener;
    }

    @Override
    protected void onPicked(int index, String value) {
        // Passing the index works only while heatNumbers[i] equals i.
        listener.onConfirm(value, index);
    }

    public interface OnConfirmListener {
        void onConfirm(String temp, int heatTempIndex);
    }

    public static class Builder {
        private final Context context;
        private final OnConfirmListener listener;
        private String heatTemp;

        public Builder(Context context, OnConfirmListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder heatTempChoose(String heatTemp) {
            this.heatTemp = heatTemp;
            return this;
        }

        public HeatTempPickerPopWindow build() {
            // Unmatched or null text gives -1, which clamps to the first entry, 低温.
            return new HeatTempPickerPopWindow(this, Arrays.asList(heatTemps).indexOf(heatTemp));
        }
    }
}
