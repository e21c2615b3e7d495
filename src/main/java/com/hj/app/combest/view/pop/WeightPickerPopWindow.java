package com.hj.app.combest.view.pop;

import android.content.Context;

/**
 * 体重选择框，单位 kg
 */
public class WeightPickerPopWindow extends ValuePickerPopWindow {

    public interface OnWeightPickedListener {
        void onWeightPickCompleted(int weight);
    }

    /**
     * The listener is bound as a method reference, so a null listener makes build() throw a
     * NullPointerException.
     */
    private WeightPickerPopWindow(Builder builder) {
        super(builder.context, builder.minWeight, builder.maxWeight, builder.weightChose, "kg",
                builder.listener::onWeightPickCompleted);
    }

    public static class Builder {
        private final Context context;
        private final OnWeightPickedListener listener;
        /**
         * Defaults are a 30 to 150 kg range with 60 kg preselected. The setters pass their values
         * through without checking them against each other.
         */
        private int minWeight = 30;
        private int maxWeight = 150;
        private int weightChose = 60;

        public Builder(Context context, OnWeightPickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder minWeight(int minWeight) {
            this.minWeight = minWeight;
            return this;
        }

        public Builder maxWeight(int maxWeight) {
            this.maxWeight = maxWeight;
            return this;
        }

        /** 默认选中的体重（调用处沿用了身高选择框的方法名） */
        public Builder heightChose(int weightChose) {
            this.weightChose = weightChose;
            return this;
        }

        public WeightPickerPopWindow build() {
            return new WeightPickerPopWindow(this);
        }
    }
}
