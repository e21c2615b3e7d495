/*
 * Collects a name for a new custom bed frame mode. show() builds a centered 300 dp dialog unless
 * one is already showing, and initDialogView wires the name field and the two buttons. Confirm
 * trims the name and shows a toast for an empty name or one longer than four characters. Otherwise
 * it passes the name to the optional listener and dismisses. Cancel only dismisses.
 */
package com.hj.app.combest.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.hj.app.combest.R;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.util.DensityUtil;

public class BedsteadAddCustomModeDialog implements View.OnClickListener {
    private Activity mActivity;
    private Dialog dialog;
    private OnConfirmListener onConfirmListener;

    /**
     * Bound again on each show(), so an earlier entry is not kept.
     */
    private EditText edt_mode_name;
    public BedsteadAddCustomModeDialog(Activity activity) {
        mActivity = activity;
    }

    private void initDialogView(View view) {
        edt_mode_name = view.findViewById(R.id.edt_mode_name);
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
            String modeName = edt_mode_name.getText().toString().trim();
            // length() counts UTF-16 units, so four Chinese characters pass with length 4 while
            // "abcde" (length 5) is rejected. A character outside the Basic Multilingual Plane
            // counts as two.
            if (TextUtils.isEmpty(modeName) || modeName.length() > 4) {
                ToastUtil2.showToast(mActivity, "请输入不超过4位的新模式名字");
                return;
            }
            // Without a listener a valid name just closes the dialog.
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm(modeName);
            }
            // Dismissal follows the callback, so the listener sees the dialog still shown.
            dismiss();
        }
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void show() {
        // Prevents a second dialog stacking on the first and replacing its reference.
        if (isShowing())    return;
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_bedstead_mode_name, null);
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
        // Outside taps are ignored, so the buttons or the back key must be used.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public interface OnConfirmListener {
        void onConfirm(String modeName);
    }
}
