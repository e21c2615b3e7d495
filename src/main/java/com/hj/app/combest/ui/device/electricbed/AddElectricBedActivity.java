/*
 * Drives the scan-and-bind flow for an electric bed. Each resume before the scanner has opened
 * calls doScanQRCode. That method either asks for camera and storage permissions or opens the
 * zxing CaptureActivity. The scanned text comes back in onActivityResult, is kept in mMacNo and is
 * sent to checkDeviceBoundPresenter for a lookup. A non-null lookup leads to a bound check, whose
 * outcome arrives either as setBindUserInfo (a dialog, then a rescan) or as an onError code, where
 * -1 shows ll_bind_view. The confirm button then binds mMacNo under the typed name through
 * deviceBindPresenter, and onSuccess opens the bed list.
 */
package com.hj.app.combest.ui.device.electricbed;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.DeviceMacNoBean;
import com.hj.app.combest.biz.device.presenter.CheckDeviceBoundPresenter;
import com.hj.app.combest.biz.device.presenter.DeviceBindPresenter;
import com.hj.app.combest.biz.device.view.ICheckBindView;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.util.NetworkUtil;
import com.hj.app.combest.util.PermissionChecker;
import com.hj.app.combest.view.WaitDialog;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.common.EventType;

import config.ZxingScanConfig;

/**
 * 添加电动床
 */
public class AddElectricBedActivity extends BaseActivity implements ICheckBindView {


    /**
     * Also stored in the inherited presenter field; it serves both the code lookup and the bound
     * check.
     */
    private CheckDeviceBoundPresenter checkDeviceBoundPresenter;
    private DeviceBindPresenter deviceBindPresenter;
    private LinearLayout ll_bind_view;
    private EditText edt_device_name;
    private Button btn_confirm;

    private static final int PERMISSION_REQUEST_CAMERA = 100;
    private static final int REQUEST_CODE_SCAN = 200;
    private WaitDialog waitDialog;
    /**
     * Holds the raw scanned text set in onActivityResult; bindElectricBed sends this value, not
     * the mac number returned by the lookup.
     */
    private String mMacNo;
    private boolean isFirstScanQRCode = true;//是否第一次进行扫码

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(getString(R.string.add_electric_bed));
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
        ll_bind_view = findViewById(R.id.ll_bind_view);
        edt_device_name = findViewById(R.id.edt_device_name);
        btn_confirm = findViewById(R.id.btn_confirm);
    }

    @Override
    public void initData() {

    }


    @Override
    public void initListeners() {
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_confirm:
                bindElectricBed(edt_device_name.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isFirstScanQRCode stays true until the scanner has actually been launched, so every
        // resume before that starts another scan attempt.
        if (isFirstScanQRCode) {
            doScanQRCode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_electric_bed);
        // The layout is inflated before super.onCreate runs, so it already exists during the base
        // class's creation work.
        super.onCreate(savedInstanceState);
        checkDeviceBoundPresenter = new CheckDeviceBoundPresenter(this);
        this.presenter = checkDeviceBoundPresenter;
        presenter.attachView(this);
        deviceBindPresenter = new DeviceBindPresenter(this);
        // Both presenters are attached to this same view, so callbacks such as onError can come
        // from either one.
        deviceBindPresenter.attachView(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        deviceBindPresenter.detachView(this);
    }

    /**
     * 获取电床编码信息
     *
     * @param macNo
     */
    private void getElectricBedInfoByNo(String macNo) {
        checkDeviceBoundPresenter.getElectricBedInfoByNo(macNo);
    }

    /**
     * 检测电床是否已被其他用户占用
     *
     * @param macNo
     */
    private void checkElectricBed(String macNo) {
        checkDeviceBoundPresenter.checkDeviceBound(macNo);
    }

    /**
     * 绑定设备
     *
     * @param deviceName
     */
    private void bindElectricBed(String deviceName) {
        // Sends the scanned mMacNo, an empty second argument and type 7. The trimmed name is
        // passed without an empty check here, so an empty name reaches the presenter.
        deviceBindPresenter.bind(mMacNo, "", deviceName, 7);
    }

    /**
     * 绑定成功跳转
     */
    @Override
    public void onSuccess() {
        // The list screen is started before this activity finishes, and BIND_DEVICE_SUCCESS is
        // posted last so subscribers learn of the new binding.
        startActivity(new Intent(this, ElectricBedListActivity.class));
        finish();
        EventBus.getDefault().post(EventType.BIND_DEVICE_SUCCESS);
    }

    /**
     * 设备信息反馈处理，检测设备是否已被绑定
     *
     * @param device
     */
    @Override
    public void setDeviceInfo(DeviceMacNoBean device) {
        if (device != null) {
            Log.d(TAG, "获取电动床信息成功 ，deviceInfo.getMacNo(): " + device.getMacNo());
            // The bound check uses the mac number from the lookup result rather than the scanned
            // text.
            checkElectricBed(device.getMacNo());
        } else {
            Log.d(TAG, "获取电动床信息成功 ，deviceInfo == null");
            showToast("错误二维码，请重新扫描");
            // A null lookup is reported as a wrong code, and the scanner reopens through the same
            // permission check.
            doScanQRCode();
        }

    }

    /**
     * 绑定用户信息反馈处理
     *
     * @param mobile
     */
    @Override
    public void setBindUserInfo(String mobile) {
        dismissProgress();
        showDialog(mobile);
    }

    /**
     * mobile 为空 则展示：连接失败，该设备已被其他用户绑定，请重新扫码
     * mobile 不为空 ，则展示：连接失败，该设备已被手机号为[mobile]的用户绑定，请重新扫码
     *
     * @param mobile
     */
    private void showDialog(String mobile) {
        // With an empty or null mobile the generic message is shown; a non-empty mobile is
        // embedded in the text.
        String message = TextUtils.isEmpty(mobile)
                ? "连接失败，该设备已被其他用户绑定，请重新扫码"
                : "连接失败，该设备已被手机号为" + mobile + "的用户绑定，请重新扫码";

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                doScanQRCode();
            }
        });
        AlertDialog alert = dialog.create();
        // Back cancels the dialog without rescanning, and outside touches are ignored; only the
        // positive button restarts the scan.
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(false);
        alert.show();

    }

    /**
     * 调用相机扫码
     */
    private void doScanQRCode() {
        //检查权限
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.CAMERA);//相机权限
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        String[] permissions = permissionList.toArray(new String[permissionList.size()]);//将List转为数组
        // If either permission is missing, both are requested together under
        // PERMISSION_REQUEST_CAMERA, and scanning resumes in onRequestPermissionsResult.
        if (new PermissionChecker(this).lacksAnyPermission(permissions)) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CAMERA);
        } else {
            goScan();
            // Cleared only once the scanner is actually launched, so while a permission request is
            // pending, onResume still tries again.
            isFirstScanQRCode = false;
        }
    }

    /**
     * 打开扫码界面
     */
    private void goScan() {
        Intent intent = new Intent(this, CaptureActivity.class);
        ZxingScanConfig config = new ZxingScanConfig();
        // The config travels to the scanner as the "zxingConfig" extra, with full-screen scanning
        // turned off.
        config.setFullScreenScan(false);
        intent.putExtra("zxingConfig", config);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @Override
    public void onError(String error, int code) {
        // The wait dialog is closed first for every error code.
        dismissProgress();
        if (code == -1) {
            // -1 shows ll_bind_view so a name can be entered and bound; -10 rescans silently, -20
            // rescans with a toast, 4017 closes the screen, and any other code only shows the
            // message.
            ll_bind_view.setVisibility(View.VISIBLE);
        } else if (code == -10) {
            doScanQRCode();
        } else if (code == -20) {//扫描二维码失败
            showToast("错误二维码，请重新扫描");
            doScanQRCode();
        } else if (code == 4017) {
            showToast(error);
            hideSoftKeyboard(this);
            finish();
        } else {
            showToast(error);
        }
    }

    /**
     * 扫描二维码结果回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful scan is processed; a cancelled result for any request code closes the
        // screen.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            switch (NetworkUtil.getNetworkType(this)) {
                // Network type -1 shows the network error toast and reopens the scanner instead of
                // looking up the code.
                case -1: {
                    showToast(R.string.error_network);
                    doScanQRCode();
                    return;
                }
                default:
                    if (data != null) {

                        showProgress();
                        // The decoded text is read from the "codedContent" extra; a null Intent
                        // skips the lookup and leaves mMacNo unchanged.
                        String recode = data.getStringExtra("codedContent");
                        mMacNo = recode;
                        getElectricBedInfoByNo(recode);
                    }
                    break;
            }
        } else {
            if (resultCode == RESULT_CANCELED) {
                this.finish();
            }
        }
    }

    private void showProgress() {
        // Created lazily and reused for every later scan.
        if (waitDialog == null) {
            waitDialog = new WaitDialog(this, "扫描成功");
        }
        // Both show and dismiss check isDestroyed and isFinishing, so the dialog is never touched
        // once the activity is going away.
        if (!waitDialog.isShowing() && !isDestroyed() && !isFinishing()) {
            waitDialog.show();
        }
    }


    private void dismissProgress() {
        if (waitDialog != null && waitDialog.isShowing() && !isDestroyed() && !isFinishing()) {
            waitDialog.dismiss();
        }
    }


    /**
     * 检查权限后的回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are left to the superclass call above.
        if (requestCode == PERMISSION_REQUEST_CAMERA) {
            if (verifyPermissions(grantResults)) {
                goScan();
                isFirstScanQRCode = false;
            } else {
                // If verifyPermissions rejects the results, the screen closes instead of scanning.
                finish();
            }
        }
    }
}
