/*
 * Shows a waiting dialog with a frame animation while the bed frame or its hardness is being
 * adjusted. The type given to the constructor picks the title. show() inflates the layout,
 * attaches the animation drawable, shows the window and then starts the animation. dismiss(),
 * called by the caller or by the hide button, stops the animation before closing, so the animation
 * runs only while the dialog is visible.
 */
package com.hj.app.combest.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.util.DensityUtil;

public class BedLoadingDialog implements View.OnClickListener {
    private Activity mActivity;
    private Dialog dialog;
    private AnimationDrawable animationDrawable;

    /**
     * Values for the constructor's type. Any other value leaves the title text from the layout.
     */
    public static final int TYPE_LOADING_BEDSTEAD = 0x01;    // 正在调整床架的等待对话框
    public static final int TYPE_LOADING_HARDNESS = 0x02;    // 正在调整软硬度的等待对话框

    private static final String TITLE_LOADING_BEDSTEAD = "正在调整床架";
    private static final String TITLE_LOADING_HARDNESS = "正在调整软硬度";
    private int type;

    public BedLoadingDialog(Activity mActivity, int type) {
        this.mActivity = mActivity;
        this.type = type;
    }

    private void initDialogView(View view) {
        TextView tv_title = view.findViewById(R.id.tv_title);
        switch (type) {
            case TYPE_LOADING_BEDSTEAD:
                tv_title.setText(TITLE_LOADING_BEDSTEAD);
                break;
            case TYPE_LOADING_HARDNESS:
                tv_title.setText(TITLE_LOADING_HARDNESS);
                break;
        }

        TextView tv_hide = view.findViewById(R.id.tv_hide);
        tv_hide.setOnClickListener(this);

        ImageView iv_anim = view.findViewById(R.id.iv_anim);
        // The cast needs anim_load to be an animation-list drawable; any other drawable type
        // throws ClassCastException here.
        animationDrawable = (AnimationDrawable) mActivity.getResources().getDrawable(R.drawable.anim_load);
        iv_anim.setBackground(animationDrawable);
    }

    private void startAnim() {
        // The isRunning checks make repeated start or stop calls do nothing.
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    private void stopAnim() {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    public void dismiss() {
        if (isShowing()) {
            // The animation is stopped first so that it does not keep running after the window is
            // gone.
            stopAnim();
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Hiding only closes the dialog; nothing here stops the adjustment itself.
        if (id == R.id.tv_hide) {
            dismiss();
        }
    }

    public void show() {
        // A second show() while visible is ignored, which also keeps the current animation instead
        // of building a new one.
        if (isShowing())
            return;
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_bed_loading, null);
        initDialogView(view);
        dialog = new Dialog(mActivity);

        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = DensityUtil.dipToPx(mActivity, 300);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;    // height由内部内容控制，不能设置固定值
        attributes.gravity = Gravity.CENTER;

        window.getDecorView().setPadding(0, 0, 0, 0);   // 去掉默认padding
        dialog.onWindowAttributesChanged(attributes); // 将属性设置给窗体
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The animation starts after dialog.show(), once its view is attached to a window.
        startAnim();
    }
}
