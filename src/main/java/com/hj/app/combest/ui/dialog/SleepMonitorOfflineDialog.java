/*
 * Shows an offline notice for a sleep monitor with a fixed tip text and two buttons. Cancel only
 * closes it; the config button closes it and opens MattressConfigNetworkGuideActivity, passing the
 * constructor's values along as intent extras. The Dialog is built only in show(), so dismiss()
 * and isShowing() guard against it being null. Each show() call inflates a new view and a new
 * Dialog.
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
import com.hj.app.combest.ui.device.mattress.MattressConfigNetworkGuideActivity;
import com.hj.app.combest.util.DensityUtil;
import com.hj.app.combest.util.StringUtil2;

public class SleepMonitorOfflineDialog implements View.OnClickListener {

    /**
     * The constructor arguments are stored here and only read again when they are copied into the
     * guide activity's extras.
     */
    private Activity mActivity;
    private boolean mDoubleBed;
    private boolean evviDexFlag = false;
    private String audioMacAddress;
    private String deviceTypeName;
    private int heatService;

    /**
     * Null until show() runs, and replaced on every show(), so dismiss() only reaches the most
     * recently built dialog.
     */
    private Dialog dialog;

    public SleepMonitorOfflineDialog(Activity activity, boolean doubleBed, boolean evviDex, String audioMacAddress, String deviceTypeName, int heatService) {
        mActivity = activity;
        mDoubleBed = doubleBed;
        evviDexFlag = evviDex;
        this.audioMacAddress = audioMacAddress;
        this.deviceTypeName = deviceTypeName;
        this.heatService = heatService;
    }

    private void initDialogView(View view) {
        TextView tv_tips = (TextView) view.findViewById(R.id.tv_config_tips);
        tv_tips.setText(tips);

        view.findViewById(R.id.tv_config).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    /**
     * Does nothing before show() has run or once the dialog is already closed.
     */
    public void dismiss() {
        if(isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private static final String tips = "请检查设备电源和网络情况\n" +
            "设备重启后会有五分钟的联网时间，请耐心等候！\n(如果首次使用或需更换网络，请点击\"去配网\")";
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            // Closes the dialog first, then starts the guide activity. The extra keys must match
            // the ones the guide activity reads. Both strings go through StringUtil2.toStringValue
            // before they are stored.
            case R.id.tv_config:
                dismiss();
                Intent intent = new Intent(mActivity, MattressConfigNetworkGuideActivity.class);
                intent.putExtra("doubleBed", mDoubleBed);
                intent.putExtra("EvviDex_ConfigNet", evviDexFlag);
                intent.putExtra("audioMacAddress", StringUtil2.toStringValue(audioMacAddress));
                intent.putExtra("deviceTypeName", StringUtil2.toStringValue(deviceTypeName));
                intent.putExtra("heatService", heatService);
                mActivity.startActivity(intent);
                break;
        }
    }

    public void show() {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_mattress_offline, null);
        initDialogView(dialogView);
        dialog = new Dialog(mActivity);
        // Width is 300 dp converted to pixels and the window is centered. The transparent
        // background and zero decor padding let the layout's own background fill exactly that
        // width. A tap outside does not close it.
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window diaWindow = dialog.getWindow();
        diaWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = diaWindow.getAttributes();
        lp.width = DensityUtil.dpToPx(mActivity, 300);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        diaWindow.getDecorView().setPadding(0, 0, 0, 0);

        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
