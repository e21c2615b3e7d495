/*
 * Confirmation dialog for bed frame mode and hardness operations, with an optional "don't remind
 * again" checkbox. The caller calls show() to inflate the views, then setTipTitle, setTipMsg and
 * setType, which write into those views and need them to exist. Before show() the view fields are
 * still null. Confirm passes the checkbox state and the stored type to the listener and then
 * dismisses; cancel only dismisses.
 */
package com.hj.app.combest.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.util.DensityUtil;

public class BedTipsDialog implements View.OnClickListener {
    private Activity mActivity;
    private Dialog dialog;

    /**
     * The two delete types hide the checkbox row; every other value shows it.
     */
    public static final int TYPE_BEDSTEAD_MODE_SET = 0x01;   // 新模式命名
    public static final int TYPE_BEDSTEAD_MODE_DELETE = 0x02;

    public static final int TYPE_BED_HARDNESS_SAVE = 0x03;   // 覆盖保存软硬度
    public static final int TYPE_BED_HARDNESS_DELETE = 0x04;   // 删除软硬度
    public static final int TYPE_BED_HARDNESS_SET = 0x05;   // 新软硬度命名

    /**
     * 保存意图
     */
    private int type;
    /**
     * Set in initDialogView during show() and null until then.
     */
    private TextView tv_title, tv_tips;
    private CheckBox cb_ignore_tip;
    private LinearLayout ll_ignore;
    private OnConfirmListener onConfirmListener;

    public BedTipsDialog(Activity activity) {
        mActivity = activity;
    }

    private void initDialogView(View view) {
        ll_ignore = view.findViewById(R.id.ll_ignore);

        tv_title = view.findViewById(R.id.tv_title);

        tv_tips = view.findViewById(R.id.tv_tips);
        cb_ignore_tip = view.findViewById(R.id.cb_ignore_tip);

        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        Button btn_confirm = view.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.btn_confirm) {
            if (onConfirmListener != null) {
                // Read even when setType has hidden the row, so delete types still receive a
                // value.
                boolean isChecked = cb_ignore_tip.isChecked();
                onConfirmListener.onConfirm(isChecked, type);
            }
            // The listener runs before dismissal, while the dialog is still shown.
            dismiss();
        }
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void setTipMsg(String msg) {
        tv_tips.setText(msg);
    }

    public void setTipTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * If never called, type stays 0, which matches no constant, and the row keeps the visibility
     * the layout gives it.
     */
    public void setType(int type) {
        this.type = type;
        switch (type) {
            case TYPE_BEDSTEAD_MODE_DELETE:
            case TYPE_BED_HARDNESS_DELETE:
                ll_ignore.setVisibility(View.GONE);
                break;
            case TYPE_BEDSTEAD_MODE_SET:
            case TYPE_BED_HARDNESS_SAVE:
            case TYPE_BED_HARDNESS_SET:
            // Unknown types fall through here, e.g. setType(0x07) shows the checkbox row.
            default:
                ll_ignore.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void show() {
        // An early return keeps the existing views, so setters called after a repeated show()
        // still update the visible dialog.
        if (isShowing())
            return;
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_bed_tips, null);
        // Each new build resets title, message and checkbox row to the layout. These must be
        // applied again after show(); only the stored type carries over.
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
    }

    public interface OnConfirmListener {
        /**
         * 接口返回确认结果和意图两个参数
         *
         * @param notRemindAgain 是否勾选不再提醒
         * @param type           之前传入的意图
         */
        void onConfirm(boolean notRemindAgain, int type);
    }
}
