package com.hj.app.combest.view.pop;

import android.content.Context;

/**
 * 体重(kg)选择，范围可设
 */
public class WeightPickerPopWindow extends ValuePickerPopWindow {

    private final OnWeightPickedListener listener;

    private WeightPickerPopWindow(Builder builder, int position) {
        super(builder.context, range(builder.min, builder.max), position);
        this.listener = builder.listener;
    }

    @Override
    protected void onPicked(int index, String value) {
        listener.onWeightPickCompleted(Integer.parseInt(value));
    }

    public interface OnWeightPickedListener {
        void onWeightPickCompleted(int weight);
    }

    public static class Builder {
        private final Context context;
        private final OnWeightPickedListener listener;
        private int min = 30;
        private int max = 150;
        private int chosen = 50;

        public Builder(Context context, OnWeightPickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder minWeight(int min) {
            this.min = min;
            return this;
        }

        public Builder maxWeight(int max) {
            this.max = max;
            return this;
        }

        public Builder heightChose(int weight) {
            this.chosen = weight;
            return this;
        }

        public WeightPickerPopWindow build() {
            return new WeightPickerPopWindow(this, chosen - min);
        }
    }
}
