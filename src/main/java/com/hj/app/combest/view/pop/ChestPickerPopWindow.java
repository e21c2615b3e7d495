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
import java.util.Arrays;
import java.util.List;

/**
 * 胸围选择框：下胸围(cm)和罩杯两列，确定后回传胸围、罩杯和显示用的 "胸围-罩杯"
 */
public class ChestPickerPopWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Circles run from 65 to 100 cm in steps of 5, which makes eight entries.
     */
    private static final int MIN_CIRCLE = 65;
    private static final int MAX_CIRCLE = 100;
    private static final int CIRCLE_STEP = 5;
    /**
     * The list order is the wheel order, and CUPS.get(position) maps the choice back.
     */
    private static final List<String> CUPS = Arrays.asList("A", "B", "C", "D", "E", "F");

    public interface OnChestPickedListener {
        void onChestPickCompleted(int chest, String cup, String chestSize);
    }

    private final View confirmBtn;
    private final OnChestPickedListener listener;
    private int circlePosition;
    private int cupPosition;

    @SuppressLint("InflateParams")
    private ChestPickerPopWindow(Builder builder) {
        listener = builder.listener;
        View contentView = LayoutInflater.from(builder.context).inflate(R.layout.layout_chest_picker, null);
        List<String> circles = new ArrayList<>();
        // A default such as 82 rounds down to 80 through the integer division below, and values
        // under 65 clamp to 65.
        for (int circle = MIN_CIRCLE; circle <= MAX_CIRCLE; circle += CIRCLE_STEP) {
            circles.add(circle + "cm");
        }
        // 默认值不在可选范围内时选中最近的一项
        circlePosition = Math.max(0, Math.min(builder.circle, MAX_CIRCLE) - MIN_CIRCLE) / CIRCLE_STEP;
        // An unknown or null cup falls back to the first entry, A.
        cupPosition = Math.max(0, CUPS.indexOf(builder.size));
        LoopView circlePicker = contentView.findViewById(R.id.picker);
        circlePicker.setCanLoop(false);
        circlePicker.setDataList(circles);
        circlePicker.setInitPosition(circlePosition);
        // The listener tracks the wheel so that confirm reads the last settled index.
        circlePicker.setLoopListener(index -> circlePosition = index);
        LoopView cupPicker = contentView.findViewById(R.id.picker_cup);
        cupPicker.setCanLoop(false);
        cupPicker.setDataList(new ArrayList<>(CUPS));
        cupPicker.setInitPosition(cupPosition);
        cupPicker.setLoopListener(index -> cupPosition = index);
        confirmBtn = contentView.findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(this);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        // The content view fills the screen, so a tap outside the panel reaches onClick and
        // dismisses the popup.
        contentView.setOnClickListener(this);

        setTouchable(true);
        // Focusable with a transparent background so that the back key can close the popup.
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
            // Index back to cm: position 3 gives 65 + 15 = 80.
            int chest = MIN_CIRCLE + circlePosition * CIRCLE_STEP;
            String cup = CUPS.get(cupPosition);
            // chestSize is the display form, for example "80-B".
            listener.onChestPickCompleted(chest, cup, chest + "-" + cup);
        }
        // Cancel, outside taps and confirm all close the popup here.
        dismiss();
    }

    public static class Builder {
        private final Context context;
        private final OnChestPickedListener listener;
        /**
         * The defaults 80 and B open on positions 3 and 1.
         */
        private int circle = 80;
        private String size = "B";

        public Builder(Context context, OnChestPickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder circleChoose(int circle) {
            this.circle = circle;
            return this;
        }

        public Builder sizeChoose(String size) {
            this.size = size;
            return this;
        }

        public ChestPickerPopWindow build() {
            return new ChestPickerPopWindow(this);
        }
    }
}
