/*
 * Lets the user scan a purifier's QR code, look the device up, check whether another user has
 * already bound it, and bind it under a chosen name. Control runs from onResume through
 * doScanQRCode, which asks for camera and storage permission first if needed, to the scanner;
 * onActivityResult then sends the scanned text to the check presenter. Its answers come back
 * through the view callbacks: setDeviceInfo stores macAddress and starts the bound check,
 * setBindUserInfo reports an existing owner, and onError chooses between showing the naming form
 * and rescanning. Confirm then binds macAddress through the second presenter, whose success opens
 * the purifier list.
 */
package com.hj.app.combest.ui.device.purifier;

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
import com.hj.app.combest.ui.device.pillow.ConnectBluetoothSuccessActivity;
import com.hj.app.combest.util.NetworkUtil;
import com.hj.app.combest.util.PermissionChecker;
import com.hj.app.combest.view.WaitDialog;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import app.common.EventType;

import org.greenrobot.eventbus.EventBus;

import config.ZxingScanConfig;

public class AddAirPurifierActivity extends BaseActivity implements ICheckBindView {

    private EditText edt_device_name;
    private Button btn_confirm;
    /**
     * Made visible only in onError for id -1; it holds the name field and the confirm button.
     */
    private LinearLayout ll_bind_view;

    private DeviceBindPresenter deviceBindPresenter;
    private CheckDeviceBoundPresenter checkDeviceBoundPresenter;
    /**
     * Set in setDeviceInfo from the looked-up device and read by bindPurifier; it stays null until
     * a lookup returns a device.
     */
    private String macAddress;

    private WaitDialog waitDialog;

    /**
     * Set false once the scanner is launched with permissions held, so every onResume before that
     * tries the scan again.
     */
    private boolean isFirstScanQRCode = true;

    /**
     * Request codes that route results: 100 is matched in onRequestPermissionsResult and 200 in
     * onActivityResult.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 100;
    private static final int REQUEST_CODE_SCAN = 200;

    @Override
    public void initData() {
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(getString(R.string.add_purifier));
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
        ll_bind_view = (LinearLayout) findViewById(R.id.ll_bind_view);
        edt_device_name = (EditText) findViewById(R.id.edt_device_name);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    public void initListeners() {

        btn_confirm.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_airpurifier);
        super.onCreate(savedInstanceState);

        checkDeviceBoundPresenter = new CheckDeviceBoundPresenter(this);
        // The base class's presenter slot gets the check presenter, while the bind presenter is
        // attached separately and detached in onDestroy; both report through this activity's
        // onSuccess and onError.
        presenter = checkDeviceBoundPresenter;
        presenter.attachView(this);

        deviceBindPresenter = new DeviceBindPresenter(this);
        deviceBindPresenter.attachView(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deviceBindPresenter.detachView(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Returning from the scanner does not rescan here; later rescans come from
        // onActivityResult, onError, setDeviceInfo and the bound dialog.
        if (isFirstScanQRCode) {

            doScanQRCode();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CAMERA) {
            // If verifyPermissions rejects the grant results, the screen closes rather than asking
            // again.
            if (verifyPermissions(grantResults)) {
                goScan();
                isFirstScanQRCode = false;
            } else {
                finish();
            }
        }
    }

    private void goScan() {
        Intent intent = new Intent(AddAirPurifierActivity.this, CaptureActivity.class);
        ZxingScanConfig zxingScanConfig = new ZxingScanConfig();
        zxingScanConfig.setEnabled(false);
        intent.putExtra("zxingConfig", zxingScanConfig);
        startActivityForResult(intent, REQUEST_CODE_SCAN);

    }

    private void doScanQRCode() {
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.CAMERA);
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both permissions are requested together under one request code whenever the checker
        // reports one lacking.
        String[] deniedPermissions = permissionList.toArray(new String[permissionList.size()]);
        if (new PermissionChecker(this).lacksAnyPermission(deniedPermissions)) {
            ActivityCompat.requestPermissions(this, deniedPermissions, PERMISSION_REQUEST_CAMERA);
        } else {
            goScan();
            isFirstScanQRCode = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_SCAN
                && resultCode == RESULT_OK) {
            // With network type -1 the scanned code is dropped, a toast is shown and the scanner
            // reopens.
            if (NetworkUtil.getNetworkType(this) == -1) {
                showToast(R.string.error_network);
                doScanQRCode();
                return;
            }
            // A null result intent leaves the screen with no dialog; otherwise the progress dialog
            // stays up until a presenter callback dismisses it.
            if (data != null) {
                showProgress();
                String result = data.getStringExtra("codedContent");  // 获取二维码内容
                getPurifierInfoByNo(result);
            }
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        }


    }

    /**
     * 检查设备绑定状态
     */
    private void checkPurifier(String macNo) {
        // The answer comes back either as setBindUserInfo, when an owner exists, or through
        // onError.
        checkDeviceBoundPresenter.checkDeviceBound(macNo);
    }

    /**
     * 获取空气净化器信息
     */
    private void getPurifierInfoByNo(String qrcode) {

        checkDeviceBoundPresenter.getAirPurifierInfoByNo(qrcode);
    }

    /**
     * 绑定设备
     */
    private void bindPurifier(String nickName) {
        // Binds with an empty second argument and type 6; the name is passed even when empty,
        // since onClick only trims it.
        deviceBindPresenter.bind(macAddress, "", nickName, 6);
    }


    @Override
    public void onError(String errMsg, int id) {

        // Every error first closes the progress dialog, so each branch below starts with the
        // screen free.
        dismissProgress();

        // Code -1 reveals the naming form, -10 rescans silently, -20 rescans with a wrong-code
        // toast, 4017 shows the message and closes the screen, and any other code only shows the
        // message.
        if (id == -1) {
            ll_bind_view.setVisibility(View.VISIBLE);
        } else if (id == -10) {
            doScanQRCode();
        } else if (id == -20) {
            showToast("错误二维码，请重新扫描");
            doScanQRCode();
        } else if (id == 4017) {
            showToast(errMsg);
            hideSoftKeyboard(this);
            finish();
        } else {
            showToast(errMsg);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            case R.id.btn_confirm:

                String nickName = edt_device_name.getText().toString().trim();
                bindPurifier(nickName);

                break;
        }
    }

    @Override
    public void onSuccess() {
        Intent intent = new Intent(this, AirPurifierListActivity.class);
        startActivity(intent);
        finish();
        // The event is posted after finish is requested; finish only schedules teardown, so the
        // post still runs.
        EventBus.getDefault().post(EventType.BIND_DEVICE_SUCCESS);
    }

    @Override
    public void setDeviceInfo(DeviceMacNoBean deviceInfo) {
        if (deviceInfo != null) {
            Log.e(TAG, "获取床垫信息成功 ，deviceInfo.getMacNo(): " + deviceInfo.getMacNo());
            // The MAC is checked here and also kept, so a later confirm binds the same device.
            checkPurifier(deviceInfo.getMacAddress());
            macAddress = deviceInfo.getMacAddress();
        } else {
            Log.e(TAG, "获取床垫信息成功 ，deviceInfo == null");
            showToast("错误二维码，请重新扫描");
            doScanQRCode();
        }
    }

    /**
     * 设备已被绑定
     *
     * @param phoneNum 绑定者手机号
     */
    @Override
    public void setBindUserInfo(String phoneNum) {

        dismissProgress();
        // The owner's phone number is only shown in the dialog, from which the user can rescan.
        showDialog(phoneNum);
    }

    private void showDialog(String phoneNum) {
        String msg;
        // An empty or null phone number falls back to the generic already-bound message.
        if (TextUtils.isEmpty(phoneNum)) {
            msg = "连接失败，该设备已被其他用户绑定，请重新扫码";
        } else {
            msg = "连接失败，该设备已被手机号为" + phoneNum + "的用户绑定，请重新扫码";
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(msg);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                doScanQRCode();

            }
        });
        AlertDialog alertDialog = dialog.create();
        // Back cancels the dialog without rescanning, leaving the screen idle; only the positive
        // button reopens the scanner.
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void showProgress() {

        // Created once and reused; the guard below keeps it from showing on a finishing or
        // destroyed activity.
        if (waitDialog == null) {
            waitDialog = new WaitDialog(this, "扫描成功");
        }

        if (!waitDialog.isShowing()
                && !isDestroyed()
                && !isFinishing()) {
            waitDialog.show();
        }
    }

    private void dismissProgress() {

        if (waitDialog != null
                && waitDialog.isShowing()
                && !isDestroyed()
                && !isFinishing()) {
            waitDialog.dismiss();
        }
    }

    private void goBind() {
        dismissProgress();

        Intent intent = new Intent(this, ConnectBluetoothSuccessActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", null);
        bundle.putInt("typeId", 6);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}
