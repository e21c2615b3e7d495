package com.hj.app.combest.view.pop;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 数值选择（如震动等级），从最小值到最大值
 */
public class NumberPickerPopWindow extends PillowPickerPopWindow {
    private final int minNumber;
    private final OnNumberPickedListener listener;

    private NumberPickerPopWindow(Builder builder, List<String> numbers) {
        // The opening index is the offset from minNumber; out-of-range offsets are clamped by the
        // base class.
        super(builder.context, numbers, builder.numberChose - builder.minNumber, builder.desc, builder.viewTextSize);
        this.minNumber = builder.minNumber;
        this.listener = builder.listener;
    }

    @Override
    protected void onPicked(int index) {
        // Index back to value: with minNumber 1, index 2 gives 3.
        listener.onNumberPickCompleted(minNumber + index);
    }

    public interface OnNumberPickedListener {
        void onNumberPickCompleted(int number);
    }

    public static class Builder {
        private final Context context;
        private final OnNumberPickedListener listener;
        private int minNumber = 0;
        private int maxNumber = 9;
        /**
         * Stays 0 unless set; with a higher minNumber the negative offset clamps to the first
         * entry.
         */
        private int numberChose;
        private String desc;
        /**
         * 0 or less keeps the picker's own text size.
         */
        private int viewTextSize;

        public Builder(Context context, OnNumberPickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder minNumber(int min) {
            minNumber = min;
            return this;
        }

        public Builder maxNumber(int max) {
            maxNumber = max;
            return this;
        }

        public Builder numberChose(int number) {
            numberChose = number;
            return this;
        }

        public Builder desc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder viewTextSize(int size) {
            viewTextSize = size;
            return this;
        }

        public NumberPickerPopWindow build() {
            List<String> numbers = new ArrayList<>();
            // The range is inclusive, so the defaults give ten entries, 0 to 9.
            for (int n = minNumber; n <= maxNumber; n++) {
                numbers.add(String.valueOf(n));
            }
            return new NumberPickerPopWindow(this, numbers);
        }
    }
}
