/*
 * Shows an upgrade prompt filled from an UpgradeVersionBean. When the bean says the upgrade is
 * forced, the ignore button and its divider are hidden and the dialog cannot be cancelled. Ignore
 * closes the dialog and records the version through ApkUtil.ignoreVersion. Upgrade first checks
 * storage permissions. If any is missing it requests them and leaves the dialog open so the user
 * can tap again; otherwise it closes the dialog and hands the download URL to a new
 * DownloadDialog. onClick uses the dialog field, which only show() sets.
 */
package com.hj.app.combest.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.mine.bean.UpgradeVersionBean;
import com.hj.app.combest.util.ApkUtil;
import com.hj.app.combest.util.DensityUtil;
import com.hj.app.combest.util.PermissionChecker;

import app.common.PermissionGroups;

public class UpgradeDialog implements View.OnClickListener {

    private Activity mActivity;
    private UpgradeVersionBean versionInfo;
    private Dialog dialog;

    public UpgradeDialog(Activity activity, UpgradeVersionBean versionBean) {
        this.mActivity = activity;
        this.versionInfo = versionBean;
    }

    /**
     * The ignore button and the divider line are shown or hidden together, so a forced upgrade
     * leaves only the upgrade button.
     */
    private void initDialogView(View view, boolean forceUpgrade) {
        TextView tv_version = (TextView) view.findViewById(R.id.tv_new_version);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_upgrade_content);
        TextView tv_ignore = (TextView) view.findViewById(R.id.tv_ignore_this_version);
        TextView tv_upgrade = (TextView) view.findViewById(R.id.tv_upgrade_now);
        View view_line = view.findViewById(R.id.view_interval_line);
        if(forceUpgrade) {
            tv_ignore.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
        } else {
            tv_ignore.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
        }

        tv_version.setText(versionInfo.getVersionName());
        tv_content.setText(versionInfo.getRemark());

        tv_ignore.setOnClickListener(this);
        tv_upgrade.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Stores the value from getCurrentVersion, not the version name shown on screen.
            case R.id.tv_ignore_this_version:
                dialog.dismiss();
                // 忽略该版本
                ApkUtil.ignoreVersion(versionInfo.getCurrentVersion());
                break;
            case R.id.tv_upgrade_now:
                // 检查读写权限授予情况
                PermissionChecker mChecker = new PermissionChecker(mActivity);
                // Request code 0, so the result goes to the host activity's
                // onRequestPermissionsResult. The dialog stays visible, and after granting, a
                // second tap takes the download branch.
                if(mChecker.lacksAnyPermission(PermissionGroups.STORAGE_PERMISSIONS)) {
                    ActivityCompat.requestPermissions(mActivity, PermissionGroups.STORAGE_PERMISSIONS, 0);
                } else {
                    dialog.dismiss();
                    DownloadDialog downloadDialog = new DownloadDialog(mActivity);
                    downloadDialog.downloadApk(versionInfo.getUrl());
                }
                break;
            default:
                break;
        }
    }

    public void show() {
        boolean forceUpgrade = versionInfo.isForceUpgrade();
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_upgrade_version, null);
        initDialogView(dialogView, forceUpgrade);
        dialog = new Dialog(mActivity);
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window diaWindow = dialog.getWindow();
        diaWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = diaWindow.getAttributes();
        // Width is the display width minus 100 raw pixels, so 1080 px gives 980. Height is capped
        // only when the screen is taller than 400 dp in pixels: where 400 dp is 1200 px, a 1920 px
        // screen gets lp.height 1200. Otherwise the window keeps its default height.
        Display dm = mActivity.getWindowManager().getDefaultDisplay();
        int heightPix = dm.getHeight();
        lp.width = dm.getWidth() - 100;
        int maxHeight = DensityUtil.dpToPx(mActivity, 400);
        if(heightPix > maxHeight) {
            lp.height = maxHeight;
        }
        lp.gravity = Gravity.CENTER;

        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(false);
        // Together with setCanceledOnTouchOutside(false), a forced upgrade cannot be closed by the
        // back key or by an outside tap.
        dialog.setCancelable(!forceUpgrade); // 强制升级
        try {
            // Looks up the framework's title divider by name to make it transparent. getIdentifier
            // returns 0 when no such id exists, which the null check covers. Any exception is
            // printed and swallowed so the dialog is still shown.
            int divider = mActivity.getResources().getIdentifier("android:id/titleDivider",null,null);
            View view = dialog.findViewById(divider);
            if (view != null) {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

}
