/*
 * Asks for a bed hardness value and hands a checked integer to a listener. show() builds the
 * dialog unless one is already visible, and initDialogView wires the field and both buttons.
 * Confirm reads the trimmed text and rejects empty input, or values not in 5 to 100 and divisible
 * by 5, with a toast. It then calls onConfirm if a listener is set and dismisses. Cancel only
 * dismisses.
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

public class BedHardnessSetDialog implements View.OnClickListener {
    private Activity mActivity;
    private Dialog dialog;
    private OnConfirmListener onConfirmListener;

    /**
     * Bound again on every show(), so no earlier entry carries over between showings.
     */
    private EditText edt_hardness;
    public BedHardnessSetDialog(Activity activity) {
        mActivity = activity;
    }

    private void initDialogView(View view) {
        edt_hardness = view.findViewById(R.id.edt_hardness);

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
            String v_str = edt_hardness.getText().toString().trim();
            if (TextUtils.isEmpty(v_str)) {
                ToastUtil2.showToast(mActivity, "请输入要调节的软硬度");
                return;
            }
            int v_int = Integer.parseInt(v_str);
            // Accepted values are 5, 10, … 100, twenty in all. For example 0 fails the first test,
            // 105 the second and 37 the modulo test.
            if (v_int <= 0 || v_int > 100 || v_int % 5 != 0) {
                ToastUtil2.showToast(mActivity, "请输入0-100以内，5的倍数");
                return;
            }
            // The listener is optional; without one a valid entry just closes the dialog.
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm(v_int);
            }
            // Dismissal follows the callback, so the listener runs while the dialog is still on
            // screen.
            dismiss();
        }
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void show() {
        // Prevents a second dialog from stacking on top and replacing the reference to the visible
        // one.
        if (isShowing())
            return;
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_bed_hardness_set, null);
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
        // Outside taps are ignored, so only the two buttons or the back key close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public interface OnConfirmListener {
        void onConfirm(int hardness100);
    }
}
