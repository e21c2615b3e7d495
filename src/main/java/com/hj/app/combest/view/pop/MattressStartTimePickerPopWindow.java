package com.hj.app.combest.view.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bruce.pickerview.LoopView;
import com.hj.app.combest.R;

import java.util.Arrays;

/**
 * 床垫定时启动时间选择框，确定后回传选中的时间
 */
public class MattressStartTimePickerPopWindow extends PopupWindow implements View.OnClickListener {
    public static final String[] startTimes = {"20:00", "20:30", "21:00", "21:30", "22:00", "22:30", "23:00", "23:30"};

    public interface OnStartTimePickedListener {
        void onStartTimePicked(String startTime);
    }

    private final View confirmBtn;
    private final OnStartTimePickedListener listener;
    private int position;

    @SuppressLint("InflateParams")
    private MattressStartTimePickerPopWindow(Builder builder) {
        listener = builder.listener;
        View contentView = LayoutInflater.from(builder.context).inflate(R.layout.layout_height_picker, null);
        confirmBtn = contentView.findViewById(R.id.btn_confirm);
        position = Math.max(0, Arrays.asList(startTimes).indexOf(builder.startTime));
        LoopView picker = contentView.findViewById(R.id.picker);
        picker.setCanLoop(false);
        picker.setDataList(Arrays.asList(startTimes));
        picker.setInitPosition(position);
        picker.setLoopListener(index -> position = index);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        contentView.setOnClickListener(this);
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void showPopWin(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmBtn) {
            listener.onStartTimePicked(startTimes[position]);
        }
        dismiss();
    }

    public static class Builder {
        private final Context context;
        private final OnStartTimePickedListener listener;
        private String startTime;

        public Builder(Context context, OnStartTimePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder startTimeChoose(String startTime) {
            this.startTime = startTime;
            return this;
        }

        public MattressStartTimePickerPopWindow build() {
            return new MattressStartTimePickerPopWindow(this);
        }
    }
}
