package com.hj.app.combest.view.pop;

import android.content.Context;

/**
 * 音箱音量选择框（0 到 MAX_VOLUME）
 */
public class SpeakerVolumePickerPopWindow extends ValuePickerPopWindow {
    public static final int MAX_VOLUME = 15;

    public interface OnVolumePickedListener {
        void onVolumePickCompleted(int volume);
    }

    private SpeakerVolumePickerPopWindow(Builder builder) {
        super(builder.context, 0, MAX_VOLUME, builder.volume, "", builder.listener::onVolumePickCompleted);
    }

    public static class Builder {
        private final Context context;
        private final OnVolumePickedListener listener;
        private int volume;

        public Builder(Context context, OnVolumePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder volumeChoose(int volume) {
            this.volume = volume;
            return this;
        }

        public SpeakerVolumePickerPopWindow build() {
            return new SpeakerVolumePickerPopWindow(this);
        }
    }
}
