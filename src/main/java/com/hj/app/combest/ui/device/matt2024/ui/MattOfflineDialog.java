/*
 * Shows a centred, fixed-width modal dialog that tells the user the device is offline and offers a
 * network-setup button and a cancel button. The network-setup button dismisses the dialog and
 * opens WifiSettingStep1Activity with the device under the "device" extra. Cancel only closes the
 * dialog. The Dialog is built fresh on each show() call and is held so that dismiss() and
 * isShowing() can act on it.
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

public class MattOfflineDialog implements View.OnClickListener {
    private Activity mActivity;
    private Device mDevice;

    /**
     * Null until show() runs, so dismiss() and isShowing() are no-ops before the first show.
     */
    private Dialog dialog;

    /**
     * The embedded newline breaks the tip into two lines in tv_config_tips; the text is set in
     * code rather than read from the layout.
     */
    private static final String tips = "请检查设备电源和网络情况\n(如果首次使用或需更换网络，请点击\"去配网\")";

    public MattOfflineDialog(Activity activity, Device device) {
        mActivity = activity;
        mDevice = device;
    }

    private void initDialogView(View rootView) {
        TextView tv_config_tips = rootView.findViewById(R.id.tv_config_tips);
        // The tip text is set on every show(), because each call inflates a new view.
        tv_config_tips.setText(tips);
        TextView tv_config = rootView.findViewById(R.id.tv_config);
        TextView tv_cancel = rootView.findViewById(R.id.tv_cancel);
        tv_config.setOnClickListener(this);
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
            case R.id.tv_config:
                // Dismissed before navigating, so the dialog is not left over the host when the
                // setup screen opens.
                dismiss();
                Intent intent = new Intent(mActivity, WifiSettingStep1Activity.class);
                intent.putExtra("device", mDevice);
                mActivity.startActivity(intent);

                break;

            case R.id.tv_cancel:
                // Unlike the no-user-info prompt, cancelling here only closes the dialog and keeps
                // the host activity open.
                dismiss();
                break;

            default:
                break;
        }
    }

    public void show() {
        // A null parent drops the XML root's layout params; the explicit params in setContentView
        // set MATCH_PARENT width and WRAP_CONTENT height.
        View mRootView = mActivity.getLayoutInflater().inflate(R.layout.dialog_mattress_offline, null);
        initDialogView(mRootView);
        dialog = new Dialog(mActivity);
        dialog.setContentView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = window.getAttributes();
        // A fixed 300 dp width, converted to pixels by DensityUtil, keeps the dialog the same
        // physical size on any screen.
        lp.width = DensityUtil.dpToPx(mActivity, 300.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        window.getDecorView().setPadding(0, 0, 0, 0);
        // Pushes the edited params to the window after the decor padding is cleared, so the
        // content fills the full 300 dp.
        dialog.onWindowAttributesChanged(lp);
        // Outside touches are ignored, but the back key can still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
