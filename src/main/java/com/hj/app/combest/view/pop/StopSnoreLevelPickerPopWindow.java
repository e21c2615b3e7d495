package com.hj.app.combest.view.pop;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * 止鼾干预频率选择：高、中、低
 */
public class StopSnoreLevelPickerPopWindow extends PillowPickerPopWindow {
    private static final List<String> LEVELS = Arrays.asList("高", "中", "低");

    private final OnLevelPickedListener listener;

    private StopSnoreLevelPickerPopWindow(Builder builder) {
        // A missing or unknown level gives -1, which clamps to the first entry, 高.
        super(builder.context, LEVELS, LEVELS.indexOf(builder.levelChose), builder.desc, 0);
        this.listener = builder.listener;
    }

    @Override
    protected void onPicked(int index) {
        // Returns the level text, not the index.
        listener.onLevelPickCompleted(LEVELS.get(index));
    }

    public interface OnLevelPickedListener {
        void onLevelPickCompleted(String level);
    }

    public static class Builder {
        private final Context context;
        private final OnLevelPickedListener listener;
        private String levelChose;
        private String desc;

        public Builder(Context context, OnLevelPickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder levelChose(String level) {
            levelChose = level;
            return this;
        }

        public Builder desc(String desc) {
            this.desc = desc;
            return this;
        }

        public StopSnoreLevelPickerPopWindow build() {
            return new StopSnoreLevelPickerPopWindow(this);
        }
    }
}
