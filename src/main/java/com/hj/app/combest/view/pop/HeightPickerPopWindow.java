package com.hj.app.combest.view.pop;

import android.content.Context;

/**
 * 身高选择框，单位 cm
 */
public class HeightPickerPopWindow extends ValuePickerPopWindow {

    public interface OnHeightPickedListener {
        void onHeightPickCompleted(int height);
    }

    private HeightPickerPopWindow(Builder builder) {
        // A default outside min..max opens on the nearer end; the result is min + index, so 170
        // with min 100 is index 70.
        super(builder.context, builder.minHeight, builder.maxHeight, builder.heightChose, "cm",
                builder.listener::onHeightPickCompleted);
    }

    public static class Builder {
        private final Context context;
        private final OnHeightPickedListener listener;
        /**
         * The defaults give 121 entries, from 100cm to 220cm, opening on 170.
         */
        private int minHeight = 100;
        private int maxHeight = 220;
        private int heightChose = 170;

        public Builder(Context context, OnHeightPickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder minHeight(int minHeight) {
            this.minHeight = minHeight;
            return this;
        }

        public Builder maxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder heightChose(int heightChose) {
            this.heightChose = heightChose;
            return this;
        }

        public HeightPickerPopWindow build() {
            return new HeightPickerPopWindow(this);
        }
    }
}
