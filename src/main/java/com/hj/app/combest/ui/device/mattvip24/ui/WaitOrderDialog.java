/*
 * Shows a full-screen waiting dialog whose only content is an image loaded from a drawable through
 * Glide. Each show() call builds a fresh Dialog into the dialog field, and isShowing() and
 * dismiss() read that field, so they act only on the most recently shown dialog and do nothing
 * before the first show(). Touching outside does not close it, but the back key does.
 */
package com.hj.app.combest.ui.device.mattvip24.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hj.app.combest.R;

import java.lang.ref.WeakReference;

public class WaitOrderDialog implements View.OnClickListener {
    private WeakReference<Dialog> mProgress;
    private Dialog dialog;

    private Activity mActivity;

    public WaitOrderDialog(Activity activity) {
        mActivity = activity;
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Returns false before show() has ever been called, because dialog is still null then.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        // A new Dialog replaces any earlier one, so an earlier dialog still on screen can no
        // longer be closed through dismiss().
        dialog = new Dialog(mActivity, R.style.upload_dialog);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.wait_order_dialog, null);
        ImageView iv = view.findViewById(R.id.iv);

        // load image
        Glide.with(mActivity)
                .load(R.drawable.command)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(iv);

        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // After the window is centred at full size, y shifts it 50 pixels up and width is reset to
        // the display width in pixels.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = -50;
        wl.width = mActivity.getResources().getDisplayMetrics().widthPixels;  //宽度
        view.measure(0,0);

        wl.alpha = 5.0f;  //透明度

        window.setAttributes(wl);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back-key event dismisses the dialog and is consumed; repeats from
                // a held key return false and pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() ==0) {
                    WaitOrderDialog.this.dialog.dismiss();
                    return  true;
                }
                return false;
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View v) {

    }
}
