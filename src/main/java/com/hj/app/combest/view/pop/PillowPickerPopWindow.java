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
import android.widget.TextView;

import com.bruce.pickerview.LoopView;
import com.hj.app.combest.R;

import java.util.List;

/**
 * 枕头设置的底部单列选择框：一行说明、一列选项，打开时选中给定项，确定后回传选中项的下标
 */
abstract class PillowPickerPopWindow extends PopupWindow implements View.OnClickListener {
    private final View confirmBtn;
    private int position;

    @SuppressLint("InflateParams")
    PillowPickerPopWindow(Context context, List<String> items, int chosen, String desc, int textSize) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_pillow_picker, null);
        ((TextView) contentView.findViewById(R.id.tv_desc)).setText(desc == null ? "" : desc);
        confirmBtn = contentView.findViewById(R.id.btn_confirm);
        // Clamping lets subclasses pass -1 from indexOf, or out-of-range values, as they are.
        position = Math.max(0, Math.min(chosen, items.size() - 1));
        LoopView picker = contentView.findViewById(R.id.picker);
        // Non-positive sizes leave the picker's default text size.
        if (textSize > 0) picker.setTextSize(textSize);
        picker.setCanLoop(false);
        picker.setDataList(items);
        picker.setInitPosition(position);
        // Confirm reads this field, not the initial choice.
        picker.setLoopListener(index -> position = index);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        // The content view fills the screen, so a tap outside the panel also reaches onClick.
        contentView.setOnClickListener(this);

        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected abstract void onPicked(int index);

    public void showPopWin(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmBtn) {
            // Only confirm reports a choice; cancel and outside taps just dismiss.
            onPicked(position);
        }
        dismiss();
    }
}
