package com.hj.app.combest.ui.device.bra;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hj.app.combest.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙设备界面的基类：回到前台时检查扫描蓝牙所需的权限（定位，Android 12起还有蓝牙扫描和连接），
 * 缺少的向用户申请，结果交给 onPermissionsRequestResult；用户拒绝后不再反复申请
 */
public abstract class CheckPermissionsActivity extends BaseActivity {
    /**
     * Request code that marks this screen's permission request, so onRequestPermissionsResult
     * ignores results for other requests.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;
    /**
     * Set to false once the user refuses. Closing the permission dialog resumes the activity
     * again, so without this flag onResume would ask over and over.
     */
    private boolean isNeedCheck = true;

    /**
     * Subclasses may override this list. From Android 12 (S), Bluetooth scan and connect are also
     * needed besides location.
     */
    protected String[] needPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        }
        return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a refusal, later resumes neither check nor call onPermissionsRequestResult.
        if (!isNeedCheck) return;
        List<String> lacking = new ArrayList<>();
        for (String permission : needPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                lacking.add(permission);
            }
        }
        // If everything is already granted, this reports true on every resume, with no dialog.
        if (lacking.isEmpty()) {
            onPermissionsRequestResult(true);
        } else {
            // Only the permissions still missing are requested.
            ActivityCompat.requestPermissions(this, lacking.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean granted = verifyPermissions(grantResults);
            // A grant keeps checking on for later resumes. A refusal turns it off for the rest of
            // this activity instance.
            isNeedCheck = granted;
            onPermissionsRequestResult(granted);
        }
    }

    /**
     * 权限检查或申请的结果
     */
    protected abstract void onPermissionsRequestResult(boolean isAllGranted);

    /**
     * Empty so subclasses only override the hooks they use.
     */
    @Override
    public void initViews() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onSuccess() {
    }
}
