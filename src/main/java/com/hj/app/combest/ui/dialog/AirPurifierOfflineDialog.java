/*
 * Tells the user that an air purifier is offline and offers two ways out. show() inflates the
 * layout, sets the tip text and click handlers in initDialogView, then shows a centered window 300
 * dp wide that outside touches cannot close. The back button dismisses and finishes the hosting
 * activity. The config button dismisses and opens AirPurifierConfigGuideActivity with the device
 * mac attached.
 */
package com.hj.app.combest.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.ui.device.purifier.AirPurifierConfigGuideActivity;
import com.hj.app.combest.util.DensityUtil;

public class AirPurifierOfflineDialog implements View.OnClickListener {
    private Activity mActivity;
    private Dialog dialog;
    /**
     * Device identifier passed unchanged to the configuration screen.
     */
    private String mac;

    private static final String tips = "请检查设备电源和网络情况\n(如果首次使用或需更换网络，请点击\"去配网\")";

    public AirPurifierOfflineDialog(Activity mActivity, String mac) {
        this.mac = mac;
        this.mActivity = mActivity;
    }

    private void initDialogView(View view) {
        TextView tv_config_tips = view.findViewById(R.id.tv_config_tips);
        tv_config_tips.setText(tips);

        TextView tv_config = view.findViewById(R.id.tv_config);
        tv_config.setOnClickListener(this);

        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setText(R.string.back);
        tv_cancel.setOnClickListener(this);
    }

    public void dismiss() {
        // isShowing also covers a null dialog, so dismiss() is harmless before show().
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
        if (id == R.id.tv_cancel) {
            dismiss();
            // Finishing the activity means going back leaves the whole screen, not just the
            // dialog.
            mActivity.finish();
        } else if (id == R.id.tv_config) {
            dismiss();
            Intent intent = new Intent(mActivity, AirPurifierConfigGuideActivity.class);
            intent.putExtra("mac", mac);
            mActivity.startActivity(intent);
        }
    }

    public void show() {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_mattress_offline, null);
        initDialogView(view);
        dialog = new Dialog(mActivity);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = DensityUtil.dipToPx(mActivity, 300);
        // Overrides the width/height-independent default so the window wraps the inflated content.
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;    // height由内部内容控制，不能设置固定值
        attributes.gravity = Gravity.CENTER;

        // Clearing the decor padding lets the 300 dp width go to the content instead of being
        // inset by the window's default padding.
        window.getDecorView().setPadding(0, 0, 0, 0);   // 去掉默认padding
        dialog.onWindowAttributesChanged(attributes); // 将属性设置给窗体
        // With outside touches disabled the user has to pick a button, although the back key can
        // still cancel, since setCancelable is left at its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
