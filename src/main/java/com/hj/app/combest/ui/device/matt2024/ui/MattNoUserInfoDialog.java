/*
 * Shows a centred, fixed-width modal prompt over the given activity with a confirm and a cancel
 * button. Confirm opens MattSettingUserInfoActivity with the device under the "device" extra.
 * Cancel closes the dialog and also finishes the host activity. The Dialog exists only after
 * show() runs, and each call to show() inflates a fresh view and replaces the held Dialog.
 */
package com.hj.app.combest.ui.device.matt2024.ui;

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
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.util.DensityUtil;

public class MattNoUserInfoDialog implements View.OnClickListener {
    private Activity mActivity;
    private Device mDevice;

    /**
     * Null until show() runs; dismiss() and isShowing() check it, so calling them before show()
     * does nothing.
     */
    private Dialog dialog;

    public MattNoUserInfoDialog(Activity activity, Device device) {
        mActivity = activity;
        mDevice = device;
    }

    private void initDialogView(View rootView) {
        TextView tv_confirm = rootView.findViewById(R.id.tv_confirm);
        TextView tv_cancel = rootView.findViewById(R.id.tv_cancel);
        tv_confirm.setOnClickListener(this);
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
        // Both branches dismiss first, so the dialog is closed before the host starts another
        // screen or finishes.
        switch (v.getId()) {
            case R.id.tv_confirm:
                dismiss();
                Intent intent = new Intent(mActivity, MattSettingUserInfoActivity.class);
                intent.putExtra("device", mDevice);
                mActivity.startActivity(intent);

                break;

            case R.id.tv_cancel:
                dismiss();
                // Declining also ends the host activity, so the user leaves the screen that opened
                // the prompt.
                mActivity.finish();

                break;

            default:
                break;
        }
    }

    public void show() {
        // Inflated with a null parent, so the XML root's own layout params are dropped;
        // setContentView below supplies MATCH_PARENT width and WRAP_CONTENT height instead.
        View mRootView = mActivity.getLayoutInflater().inflate(R.layout.dialog_mattress_no_user_info, null);
        initDialogView(mRootView);
        dialog = new Dialog(mActivity);
        dialog.setContentView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        // A transparent window background keeps the default dialog frame from showing around the
        // layout.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is a fixed 300 dp converted to pixels by DensityUtil, so the dialog does not
        // stretch with screen width.
        lp.width = DensityUtil.dpToPx(mActivity, 300.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        window.getDecorView().setPadding(0, 0, 0, 0);
        // Applies the edited width, height and gravity to the window; the decor padding is zeroed
        // first so the 300 dp width is not inset.
        dialog.onWindowAttributesChanged(lp);
        // Touches outside the dialog leave it open; the back key can still cancel it because the
        // Dialog stays cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
