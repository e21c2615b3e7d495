/*
 * Bottom-sheet dialog with one wheel of level strings for one of three setting kinds chosen by
 * type. It shows the matching description, starts on originalPosition and highlights the selected
 * item in green. On completion it writes the chosen text to a TextView and passes the type and the
 * level, parsed as an integer, to an optional OnLevelConfirmListener. A new Dialog is created on
 * each show and kept, so isShowing and dismiss can check it.
 */
package com.hj.app.combest.view.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.view.wheel.adapters.DateWheelAdapter;

import java.util.List;

public class WheelLevelDialog implements View.OnClickListener, OnWheelChangedListener {
    /**
     * These type values choose the description string in showLevelDialog; any other value leaves
     * the label as the layout defines it.
     */
    public static final int TYPE_VIBRATE = 1;
    public static final int TYPE_RESPONSE = 2;
    public static final int TYPE_SOUND = 3;
    /**
     * These are the text size passed to the wheel adapter and the number of rows the wheel shows.
     */
    private static final int DEFAULT_TEXT_SIZE = 30;
    private static final int DEFAULT_ITEM_COUNT = 5;
    private Activity activity;
    private TextView textView;
    private WheelView mViewLevel;
    private List<String> mLevelData;
    private DateWheelAdapter<String> adapter;
    private String selectLevel;
    private Dialog dialog;
    private int type;
    /**
     * Index the wheel starts on; setUpData reads it each time showLevelDialog runs.
     */
    private int originalPosition;
    private OnLevelConfirmListener onLevelConfirmListener;

    public WheelLevelDialog(Activity activity, TextView textView, int type, int originalPosition, List<String> levels) {
        this.activity = activity;
        this.textView = textView;
        this.type = type;
        this.originalPosition = originalPosition;
        // Level items must be integer text, because completion parses the selected one with
        // Integer.parseInt.
        this.mLevelData = levels;
    }

    private void setUpData() {
        adapter = new DateWheelAdapter<>(activity, mLevelData);
        adapter.setTextSize(DEFAULT_TEXT_SIZE);
        adapter.setSelectColor(Color.GREEN);
        mViewLevel.setViewAdapter(adapter);
        mViewLevel.setCurrentItem(originalPosition);
        mViewLevel.setVisibleItems(DEFAULT_ITEM_COUNT);
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        // False before the first showLevelDialog, while dialog is still null.
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        selectLevel = mLevelData.get(newValue);
        // Tells the adapter which row to draw in the select colour.
        adapter.setSelectPosition(newValue);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            // 点击完成之后，在这里获取当前的级别
            case R.id.tv_complete:
                dismiss();
                // Read the wheel's current item, which is right even when the wheel was not moved.
                selectLevel = mLevelData.get(mViewLevel.getCurrentItem());
                textView.setText(selectLevel);
                if (onLevelConfirmListener != null) {
                    // Integer.parseInt throws NumberFormatException if the selected item is not
                    // plain integer text.
                    onLevelConfirmListener.setLevel(type, Integer.parseInt(selectLevel));
                }
                break;
            default:
                break;
        }
    }

    public WheelLevelDialog setOnLevelConfirmListener(OnLevelConfirmListener onLevelConfirmListener) {
        this.onLevelConfirmListener = onLevelConfirmListener;
        // Returns this so the call can be chained after the constructor.
        return this;
    }

    public void setOriginalPosition(int originalPosition) {
        // Affects only the next showLevelDialog, because the wheel position is applied in
        // setUpData.
        this.originalPosition = originalPosition;
    }

    public void showLevelDialog() {
        View rootView = activity.getLayoutInflater().inflate(R.layout.dialog_pillow_level_wheel, null);
        dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
        dialog.setContentView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = LayoutParams.MATCH_PARENT;
        wl.height = LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        mViewLevel = rootView.findViewById(R.id.id_time);
        mViewLevel.addChangingListener(this);
        TextView tv_cancel = rootView.findViewById(R.id.tv_cancel);
        TextView tv_complete = rootView.findViewById(R.id.tv_complete);

        TextView tv_level_type = rootView.findViewById(R.id.tv_level_type);

        // Picks the description for the setting kind; the strings come from resources.
        switch (type) {
            case TYPE_VIBRATE:
                tv_level_type.setText(activity.getString(R.string.level_vibrate_desc));
                break;
            case TYPE_RESPONSE:
                tv_level_type.setText(activity.getString(R.string.level_response_desc));
                break;
            case TYPE_SOUND:
                tv_level_type.setText(activity.getString(R.string.level_sound_desc));
                break;
            default:
                break;
        }

        tv_cancel.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
        // Runs last, after the wheel and its listener exist, so the adapter and the start position
        // apply to the wheel being shown.
        setUpData();
    }

    /**
     * Receives the dialog's type constant and the chosen level number.
     */
    public interface OnLevelConfirmListener {
        void setLevel(int type, int level);
    }

}
