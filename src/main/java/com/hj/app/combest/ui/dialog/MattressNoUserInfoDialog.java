/*
 * Tells the user a mattress has no user info yet and offers two ways on. Confirm opens
 * MattressUserInfoActivity with the machine id and bed type, while cancel closes the dialog and
 * finishes the host activity. Each call to show builds a new 300dp-wide centered Dialog that
 * outside taps cannot close. dismiss and isShowing can be called safely before show.
 */
package com.hj.app.combest.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.ui.device.mattress.MattressUserInfoActivity;
import com.hj.app.combest.util.DensityUtil;

public class MattressNoUserInfoDialog implements View.OnClickListener {
    private Activity mActivity;
    private boolean mDoubleBed;
    private int machineId;
    private Dialog dialog;

    public MattressNoUserInfoDialog(Activity activity, boolean isDouble, int machineId) {
        this.mActivity = activity;
        this.mDoubleBed = isDouble;
        this.machineId = machineId;
    }

    private void initDialogView(View view) {
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
    }

    public void dismiss() {
        if (isShowing())
            dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                // Cancel closes the host activity as well as the dialog.
                mActivity.finish();
                break;
            case R.id.tv_confirm:
                dismiss();
                Intent intent = new Intent(mActivity, MattressUserInfoActivity.class);
                // The extra keys "machineId" and "doubleBed" must match what
                // MattressUserInfoActivity reads.
                intent.putExtra("machineId", machineId);
                intent.putExtra("doubleBed", mDoubleBed);
                mActivity.startActivity(intent);
                break;
        }
    }

    public void show() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_mattress_no_user_info, null);
        initDialogView(view);

        dialog = new Dialog(mActivity);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 300dp converted to pixels, for example 900 px at density 3.
        lp.width = DensityUtil.dp2px(mActivity, 300);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.getDecorView().setPadding(0, 0, 0, 0);
        dialog.onWindowAttributesChanged(lp);
        // Outside taps are ignored, but the back key can still cancel, since the Dialog stays
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
