/*
 * Lets the user edit a device name in a centered dialog and reports the outcome through
 * OnDeviceNameChangeListener. Each call to show inflates a new view and Dialog and pre-fills the
 * field with the name given to the constructor. Confirm rejects blank input with a toast and keeps
 * the dialog open. Otherwise it closes the dialog and calls cancel if the name is unchanged, or
 * onNameChange with the new name. The listener must be set before confirm is tapped.
 */
package com.hj.app.combest.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.util.DensityUtil;
import com.hj.app.combest.util.ToastUtil2;

public class DeviceRenameDialog implements View.OnClickListener {
    private Activity mActivity;
    private OnDeviceNameChangeListener onDeviceNameChangeListener;
    private EditText edt_name;
    private Dialog dialog;
    /**
     * The starting name, used both to pre-fill the field and to tell an unchanged name from a new
     * one.
     */
    private String deviceName;

    public DeviceRenameDialog(Activity activity, String deviceName) {
        this.mActivity = activity;
        this.deviceName = deviceName;
    }

    private void initDialogView(View view) {
        edt_name = (EditText) view.findViewById(R.id.edt_name);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        edt_name.setText(deviceName);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // Input is trimmed, so "  Lamp " becomes "Lamp" and a field of only spaces counts
                // as empty.
                String newName = edt_name.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil2.show(mActivity, "设备名不能为空");
                    return;
                } else {
                    dialog.dismiss();
                    // The comparison is exact and case-sensitive, so "Lamp" against "lamp" counts
                    // as a change.
                    if (newName.equals(deviceName))
                        onDeviceNameChangeListener.cancel();
                    else
                        onDeviceNameChangeListener.onNameChange(newName);
                }
                break;
        }
    }

    public void setOnDeviceNameChangeListener(OnDeviceNameChangeListener onDeviceNameChangeListener) {
        this.onDeviceNameChangeListener = onDeviceNameChangeListener;
    }

    public void show() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_device_rename, null);
        initDialogView(view);

        dialog = new Dialog(mActivity);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = mActivity.getWindowManager().getDefaultDisplay();
        int screenheight = d.getHeight();

        // Width is the screen width minus 100 raw pixels, not dp. For example, 1080 px gives 980
        // px.
        lp.width = d.getWidth() - 100;
        // Height is fixed at 400dp only when the screen is taller than that. For example, at
        // density 3 the cap is 1200 px, so a 2340 px screen gets a 1200 px dialog.
        int maxHeight = DensityUtil.dp2px(mActivity, 400);
        if (screenheight > maxHeight)
            lp.height = maxHeight;
        lp.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(lp);
        // 隐藏标题下的分隔线
        try {
            // Looks up the framework title divider by name. A lookup that finds nothing leaves
            // divider null and is skipped, and the catch lets show carry on if anything throws.
            int dividerID = mActivity.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialog.findViewById(dividerID);
            if (divider != null)
                divider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    public interface OnDeviceNameChangeListener {
        void onNameChange(String newName);

        void cancel();
    }
}
