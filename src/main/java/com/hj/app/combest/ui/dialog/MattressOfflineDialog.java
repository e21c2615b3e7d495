/*
 * Warns that a mattress is offline and offers to open the network-configuration guide. The
 * constructor stores the device details the guide needs. show builds a 300dp-wide centered Dialog
 * with fixed tip text. Cancel only closes the dialog, while config closes it and starts
 * MattressConfigNetworkGuideActivity with those details as extras.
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
import com.hj.app.combest.ui.device.mattress.MattressConfigNetworkGuideActivity;
import com.hj.app.combest.util.DensityUtil;
import com.hj.app.combest.util.StringUtil2;

public class MattressOfflineDialog implements View.OnClickListener {
    /**
     * Fixed tip text shown in tv_config_tips. Its button wording refers to the tv_config action.
     */
    private static final String tips = "请检查设备电源和网络情况\n(如果首次使用或需更换网络，请点击\"去配网\")";
    private Activity mActivity;
    private Dialog dialog;
    private boolean mDoubleBed;
    private String audioMacAddress;
    /**
     * Passed on unchanged as the guide's EvviDex_ConfigNet extra.
     */
    private boolean evviDexFlag = false;
    private String deviceTypeName;
    /**
     * Passed to the guide as an int extra under "heatService".
     */
    private int heatService;

    public MattressOfflineDialog(Activity activity, boolean isDouble, boolean evviDexFlag, String audioMacAddress, String deviceTypeName, int heatService) {
        this.mActivity = activity;
        this.mDoubleBed = isDouble;
        this.evviDexFlag = evviDexFlag;
        this.audioMacAddress = audioMacAddress;
        this.deviceTypeName = deviceTypeName;
        this.heatService = heatService;
    }

    private void initDialogView(View view) {
        TextView tv_config_tips = (TextView) view.findViewById(R.id.tv_config_tips);
        tv_config_tips.setText(tips);

        TextView tv_config = (TextView) view.findViewById(R.id.tv_config);
        tv_config.setOnClickListener(this);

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
                // Unlike the no-user-info dialog, cancel here leaves the host activity open.
                dismiss();
                break;
            // StringUtil2.toStringValue is applied to the MAC address and type name so the guide
            // receives non-null strings.
            case R.id.tv_config:
                // The dialog is closed before the guide starts, so it is not left over the host
                // when the user returns.
                dismiss();
                Intent intent = new Intent(mActivity, MattressConfigNetworkGuideActivity.class);
                intent.putExtra("doubleBed", mDoubleBed);
                // The extra keys, including "EvviDex_ConfigNet", must match what the guide
                // Activity reads.
                intent.putExtra("EvviDex_ConfigNet", evviDexFlag);
                intent.putExtra("audioMacAddress", StringUtil2.toStringValue(audioMacAddress));
                intent.putExtra("deviceTypeName", StringUtil2.toStringValue(deviceTypeName));
                intent.putExtra("heatService", heatService);
                mActivity.startActivity(intent);
                break;
        }
    }

    public void show() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_mattress_offline, null);
        initDialogView(view);

        dialog = new Dialog(mActivity);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Same fixed 300dp width, converted to pixels, as the other mattress dialog.
        lp.width = DensityUtil.dp2px(mActivity, 300);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.getDecorView().setPadding(0, 0, 0, 0);
        dialog.onWindowAttributesChanged(lp);
        // Outside taps do not close it. Only the two buttons or the back key do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
