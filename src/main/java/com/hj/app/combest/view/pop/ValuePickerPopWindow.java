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

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的单列数值选择框（身高、体重），数值从 min 到 max，确定后回传选中的值。
 */
public class ValuePickerPopWindow extends PopupWindow implements View.OnClickListener {

    interface OnValuePickedListener {
        void onValuePicked(int value);
    }

    private final View contentView;
    private final View confirmBtn;
    private final int min;
    private final OnValuePickedListener listener;
    private int position;

    @SuppressLint("InflateParams")
    ValuePickerPopWindow(Context context, int min, int max, int chosen, String unit, OnValuePickedListener listener) {
        this.min = min;
        this.listener = listener;
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_height_picker, null);
        confirmBtn = contentView.findViewById(R.id.btn_confirm);
        List<String> values = new ArrayList<>();
        for (int value = min; value <= max; value++) {
            values.add(value + unit);
        }
        // 默认值超出范围时选中最近的一端
        position = Math.max(0, Math.min(chosen, max) - min);
        LoopView picker = contentView.findViewById(R.id.picker);
        picker.setCanLoop(false);
        picker.setDataList(values);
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
            listener.onValuePicked(min + position);
        }
        dismiss();
    }
}
