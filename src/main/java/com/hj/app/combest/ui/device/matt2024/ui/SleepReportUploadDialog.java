package com.hj.app.combest.ui.device.matt2024.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hj.app.combest.R;

import java.lang.ref.WeakReference;

public class SleepReportUploadDialog implements View.OnClickListener {
    private Activity mActivity;
    private WeakReference<Dialog> mProgress;
    private Dialog dialog;

    public SleepReportUploadDialog(Activity activity) {
        this.mActivity = activity;
    }


    private void initDialogView(View dialogView) {
        ImageView progress_iv = dialogView.findViewById(R.id.iv);
        Glide.with(mActivity).load(R.drawable.sleep_report).into(progress_iv);
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Safe to call before show(), when no dialog has been created yet.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void onClick(View v) {

    }

    public void show() {
        // Each call builds a new Dialog; dismiss() only closes the latest one.
        dialog = new Dialog(mActivity, R.style.upload_dialog);
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.sleep_report_upload_dialog, null);
        ImageView progress_iv = inflate.findViewById(R.id.iv);
        Glide.with(mActivity).load(R.drawable.sleep_report)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(progress_iv);
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();

        dialogWindow.setGravity(Gravity.CENTER); // 设置显示中心
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.x = 0; // 新位置X坐标
        // Moves the dialog 50 px up from the centre set by the gravity.
        lp.y = -50; // 新位置Y坐标
        lp.width = mActivity.getResources().getDisplayMetrics().widthPixels; // 宽度
        inflate.measure(0, 0);
        lp.alpha = 5f; // 透明度

        dialogWindow.setAttributes(lp);

        // The dialog can be closed only with the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                // Only the first back press is handled, not key repeats. It closes the dialog and
                // the hosting activity together.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    mActivity.finish();
                    return true;
                } else {
                    return false;
                }
            }
        });
        dialog.show();
    }
}
