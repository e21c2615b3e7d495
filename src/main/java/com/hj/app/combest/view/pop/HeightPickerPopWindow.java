package com.hj.app.combest.view.pop;

import android.content.Context;

/**
 * 身高(cm)选择，范围可设
 */
public class HeightPickerPopWindow extends ValuePickerPopWindow {

    private final OnHeightPickedListener listener;

    private HeightPickerPopWindow(Builder builder, int position) {
        super(builder.context, range(builder.min, builder.max), position);
        this.listener = builder.listener;
    }

    @Override
    protected void onPicked(int index, String value) {
        listener.onHeightPickCompleted(Integer.parseInt(value));
    }

    public interface OnHeightPickedListener {
        void onHeightPickCompleted(int height);
    }

    public static class Builder {
        private final Context context;
        private final OnHeightPickedListener listener;
        private int min = 100;
        private int max = 220;
        private int chosen = 168;

        public Builder(Context context, OnHeightPickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder minHeight(int min) {
            this.min = min;
            return this;
        }

        public Builder maxHeight(int max) {
            this.max = max;
            return this;
        }

        public Builder heightChose(int height) {
            this.chosen = height;
            return this;
        }

        public HeightPickerPopWindow build() {
            return new HeightPickerPopWindow(this, chosen - min);
        }
    }
}
