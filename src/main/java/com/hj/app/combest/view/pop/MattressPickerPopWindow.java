/*
 * Shows a full-screen popup with one wheel for choosing a mattress setting, and reports the chosen
 * label and its integer type to a listener. A Builder gathers the single or double mode, the
 * initial type, button texts, colors and text sizes. The constructor copies these settings, maps
 * the initial type to a wheel index, then inflates and wires the views. Single mode offers two
 * entries and double mode four, each paired by index with a type in type_single or type_double.
 * Cancel, confirm and taps on the backdrop share the slide-down dismissal, and confirm first calls
 * the listener.
 */
package com.hj.app.combest.view.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.PopupWindow;

import com.bruce.pickerview.LoopView;
import com.hj.app.combest.R;
import com.hj.app.combest.device.mattress.MattressLabels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MattressPickerPopWindow extends PopupWindow implements View.OnClickListener, MattressLabels {

    private View contentView;
    /*
    选择床垫类型布局
     */
    private View pickerContainerV;
    /**
     * True while the closing animation runs; onClick ignores clicks then, so the listener cannot
     * fire twice.
     */
    private boolean dismissing;
    private Button cancelBtn;
    private Button confirmBtn;

    private LoopView mattressLoopView;

    /**
     * Labels shown on the wheel; index i matches type_single[i] or type_double[i] for the current
     * mode.
     */
    private List<String> mattressList = new ArrayList<>();

    /**
     * Wheel labels: single mode offers off and on, and double mode adds left mattress and right
     * mattress.
     */
    public static final String mattress_single[] = {"关闭", "开启"};
    public static final String mattress_double[] = {"关闭", "开启", "左床垫", "右床垫"};
    /**
     * Types reported for each label position; they equal the index, yet the code maps through
     * these tables in both directions.
     */
    private static final int type_single[] = {0, 1};
    private static final int type_double[] = {0, 1, 2, 3};

    /**
     * Index into mattressList, set from the initial type and afterwards by the wheel's scroll
     * listener.
     */
    private int mattressPosition;

    // RGB 颜色
    private int colorCancel;
    private int colorConfirm;

    private boolean doubleBed;

    private String textCancel, textConfirm;

    private OnMattressPickedListener mListener;

    private Context mContext;
    private int btnTextSize, viewTextSize;//显示文字大小

    public MattressPickerPopWindow(Builder builder) {
        this.textCancel = builder.textCancel;
        this.textConfirm = builder.textConfirm;
        this.mContext = builder.context;
        this.mListener = builder.listener;

        this.colorCancel = builder.colorCancel;
        this.colorConfirm = builder.colorConfirm;
        this.btnTextSize = builder.btnTextSize;
        this.viewTextSize = builder.viewTextSize;

        // doubleBed is assigned before setSelectedMattress because it picks which type table is
        // searched.
        this.doubleBed = builder.doubleBed;
        setSelectedMattress(builder.mattressChoose);
        // initView runs after the position is known, so the wheel starts on it.
        initView();
    }

    /**
     * Fills the label list for the current mode and hands it to the wheel, with the stored
     * position as the first selection; the list is appended to, and only initView calls this
     * method, once per instance.
     */
    private void initPickerViews() {
        if (doubleBed) {
            mattressList.addAll(Arrays.asList(mattress_double));
        } else {
            mattressList.addAll(Arrays.asList(mattress_single));
        }
        mattressLoopView.setDataList(mattressList);
        mattressLoopView.setInitPosition(mattressPosition);
    }

    @SuppressLint("InflateParams")
    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_height_picker, null);
        cancelBtn = contentView.findViewById(R.id.btn_cancel);
        cancelBtn.setTextColor(colorCancel);
        cancelBtn.setTextSize(btnTextSize);
        confirmBtn = contentView.findViewById(R.id.btn_confirm);
        confirmBtn.setTextColor(colorConfirm);
        confirmBtn.setTextSize(btnTextSize);

        mattressLoopView = contentView.findViewById(R.id.picker);
        mattressLoopView.setTextSize(viewTextSize);
        pickerContainerV = contentView.findViewById(R.id.container_picker);

        // No wrapping: the wheel stops at its first and last entry.
        mattressLoopView.setCanLoop(false);

        // Only records the index; the label and type are looked up when confirm is tapped.
        mattressLoopView.setLoopListener(index -> {
            mattressPosition = index;
        });

        initPickerViews();

        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        // The root fills the screen, so a click on it is a tap outside the picker and is handled
        // like cancel.
        contentView.setOnClickListener(this);

        if (!TextUtils.isEmpty(textConfirm)) {
            confirmBtn.setText(textConfirm);
        }
        if (!TextUtils.isEmpty(textCancel)) {
            cancelBtn.setText(textCancel);
        }

        //设置popwindow属性
        this.setTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.FadeInPopWin);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void dismissPopWin() {
        // Slides the picker container down by its own height over 400 ms and dismisses the window
        // only when that animation ends.
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        trans.setDuration(400);
        trans.setInterpolator(new AccelerateInterpolator());
        trans.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                dismissing = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleared before dismiss so that showing the same instance again accepts clicks.
                dismissing = false;
                dismiss();
            }
        });
        pickerContainerV.startAnimation(trans);
    }

    @Override
    public void onClick(View v) {
        if (dismissing) return;
        if (v == contentView || v == cancelBtn) {
            dismissPopWin();
        } else if (v == confirmBtn) {
            if (mListener != null) {
                // Label and type are read at the same index, e.g. double mode at position 2
                // reports "左床垫" with type 2.
                String mattress = mattressList.get(mattressPosition);
                int type = doubleBed ? type_double[mattressPosition] : type_single[mattressPosition];
                mListener.onMattressPickCompleted(mattress, type);
            }
            // Dismisses whether or not a listener was given.
            dismissPopWin();
        }
    }

    public static class Builder {
        /**
         * Defaults to the first single-mode type, 0, which is also at index 0 in the double table.
         */
        private int mattressChoose = type_single[0];
        private String textCancel = ("取消");
        private String textConfirm = ("确定");
        private boolean doubleBed;
        // RGB 颜色
        private int colorCancel = Color.parseColor("#999999");
        private int colorConfirm = Color.parseColor("#009900");
        private int btnTextSize = 16;// 显示文字大小
        private int viewTextSize = 25;// 显示文字大小

        private Context context;
        private OnMattressPickedListener listener;

        public Builder(Context context, OnMattressPickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * 默认选中的床垫类型
         */
        public Builder mattressChoose(int type) {
            mattressChoose = type;
            return this;
        }

        /**
         * 左右床垫选择
         */
        public Builder doubleBed(boolean doubleBed) {
            this.doubleBed = doubleBed;
            return this;
        }

        public Builder textCancel(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        public Builder textConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
            return this;
        }

        /**
         * @param val int 颜色值
         * @return 设置取消按钮文字颜色
         */
        public Builder colorCancel(int val) {
            colorCancel = val;
            return this;
        }

        /**
         * @param val int 颜色值
         * @return 设置确定按钮文字颜色
         */
        public Builder colorConfirm(int val) {
            colorConfirm = val;
            return this;
        }

        /**
         * 设置按钮字体大小
         *
         * @param val 字体dp
         */
        public Builder btnTextSize(int val) {
            btnTextSize = val;
            return this;
        }

        /**
         * 设置View字体大小
         *
         * @param val 字体dp
         */
        public Builder viewTextSize(int val) {
            viewTextSize = val;
            return this;
        }

        /**
         * No check is made here; an initial type missing from the chosen table leaves the
         * selection at index 0.
         */
        public MattressPickerPopWindow build() {
            return new MattressPickerPopWindow(this);
        }
    }

    public interface OnMattressPickedListener {
        void onMattressPickCompleted(String text, int type);
    }

    /**
     * Searches the table for the current mode for the index whose type equals the argument; with
     * no match, mattressPosition keeps its previous value. Example: double mode with type 3 gives
     * index 3, while single mode with type 3 finds nothing.
     */
    public void setSelectedMattress(int type) {
        if (doubleBed) {
            for (int i = 0; i < type_double.length; i++) {
                if (type_double[i] == type) {
                    mattressPosition = i;
                }
            }
        } else {
            for (int i = 0; i < type_single.length; i++) {
                if (type_single[i] == type) {
                    mattressPosition = i;
                }
            }
        }
    }

    /**
     * Anchors the window at the bottom of the activity's decor view, then slides the container up
     * from one own-height below over 400 ms; a null activity shows nothing.
     */
    public void showPopWin(Activity activity) {
        if (null != activity) {
            TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0);
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            trans.setDuration(400);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            pickerContainerV.startAnimation(trans);
        }
    }
}
