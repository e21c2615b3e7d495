package com.hj.app.combest.view.pop;

import android.content.Context;

/**
 * 音箱音量(0到15)选择
 */
public class SpeakerVolumePickerPopWindow extends ValuePickerPopWindow {

    private final OnVolumePickedListener listener;

    private SpeakerVolumePickerPopWindow(Builder builder, int position) {
        // The list starts at 0, so the volume itself serves as the opening index.
        super(builder.context, range(0, 15), position);
        this.listener = builder.listener;
    }

    @Override
    protected void onPicked(int index, String value) {
        // Parses the entry text back into the volume.
        listener.onVolumePicked(Integer.parseInt(value));
    }

    public interface OnVolumePickedListener {
        void onVolumePicked(int volume);
    }

    public static class Builder {
        private final Context context;
        private final OnVolumePickedListener listener;
        /**
         * Defaults to 0; values above 15 open on 15 after clamping.
         */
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
            return new SpeakerVolumePickerPopWindow(this, volume);
        }
    }
}
