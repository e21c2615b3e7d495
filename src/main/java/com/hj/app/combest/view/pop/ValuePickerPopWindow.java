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
 * 底部弹出的单列选择框：数值从 min 到 max（身高、体重），确定后回传选中的值；
 * 或一组文字（温度、时长、音量），确定后 onPicked 收到选中的一项。
 */
public class ValuePickerPopWindow extends PopupWindow implements View.OnClickListener {

    interface OnValuePickedListener {
        void onValuePicked(int value);
    }

    private final View contentView;
    private final View confirmBtn;
    private final LoopView picker;
    private int min;
    private OnValuePickedListener listener;
    private List<String> values;
    private int position;

    /**
     * Numeric mode: sets min and listener so that the default onPicked maps the index back to a
     * value.
     */
    ValuePickerPopWindow(Context context, int min, int max, int chosen, String unit, OnValuePickedListener listener) {
        // 默认值超出范围时选中最近的一端
        this(context, range(min, max, unit), Math.max(0, Math.min(chosen, max) - min));
        // Assigned after this(...), so the list constructor leaves min at 0 and listener at null;
        // subclasses using that constructor must override onPicked.
        this.min = min;
        this.listener = listener;
    }

    @SuppressLint("InflateParams")
    protected ValuePickerPopWindow(Context context, List<String> values, int position) {
        this.values = values;
        // Clamps so that -1 from a failed indexOf opens on the first entry.
        this.position = Math.max(0, Math.min(position, values.size() - 1));
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_height_picker, null);
        confirmBtn = contentView.findViewById(R.id.btn_confirm);
        picker = contentView.findViewById(R.id.picker);
        picker.setCanLoop(false);
        picker.setDataList(values);
        picker.setInitPosition(this.position);
        // Keeps the wheel's index for confirm.
        picker.setLoopListener(index -> this.position = index);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        // The content view fills the screen, so a tap outside the panel also dismisses the popup.
        contentView.setOnClickListener(this);

        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * min 到 max 的数值文字
     */
    protected static List<String> range(int min, int max) {
        return range(min, max, "");
    }

    /**
     * Inclusive at both ends: range(100, 102, "cm") gives 100cm, 101cm and 102cm.
     */
    private static List<String> range(int min, int max, String unit) {
        List<String> values = new ArrayList<>();
        for (int value = min; value <= max; value++) {
            values.add(value + unit);
        }
        return values;
    }

    /**
     * 换一组可选的文字
     */
    public void setSelectList(List<String> list) {
        values = list;
        // Keeps the old index if it still fits, and otherwise moves to the last entry.
        position = Math.max(0, Math.min(position, list.size() - 1));
        picker.setDataList(list);
        picker.setInitPosition(position);
    }

    public void showPopWin(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 确定选中的一项
     */
    protected void onPicked(int index, String value) {
        // Numeric mode only: min 100 and index 70 give 170.
        listener.onValuePicked(min + index);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmBtn) {
            // Reads values here, so a list swapped in by setSelectList is used.
            onPicked(position, values.get(position));
        }
        // Any click, including cancel and outside taps, closes the popup.
        dismiss();
    }
}
