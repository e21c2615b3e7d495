/*
 * First step of a purifier network setup, where the user picks or types the Wi-Fi name and
 * password the device should join. initData records the phone's current SSID, or a prompt string
 * when not on Wi-Fi, plus the device details passed in the intent extras. Tapping the SSID field
 * or the list icon checks location permission and shows a deduplicated list of nearby networks;
 * choosing one fills the field. Next proceeds only when the phone is on Wi-Fi whose name equals
 * the typed SSID, forwarding the device details with ssid and pwd to ConfigWifiActivity and
 * closing this screen.
 */
package com.hj.app.combest.ui.device.purifier;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.hj.app.combest.R;
import com.hj.app.combest.ui.dialog.WifiListDialog;
import com.hj.app.combest.util.NetworkUtil;
import com.hj.app.combest.util.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

import app.common.PermissionGroups;

public class ChooseWifiActivity extends BasePurifierActivity implements CompoundButton.OnCheckedChangeListener {
    private EditText etSSID, etPsw;
    private ImageView imgWiFiList;
    private CheckBox cbLaws;
    private Button btn_next;

    /**
     * Device details read from the intent extras in initData and passed unchanged to
     * ConfigWifiActivity.
     */
    private String modelId, kindId, kindName, fcMode, qrCode;
    /**
     * Phone's current SSID, or the connect-to-network prompt when the phone is not on Wi-Fi.
     */
    private String workSSID;

    @Override
    public void initViews() {
        etSSID = (EditText) findViewById(R.id.etSSID);
        etPsw = (EditText) findViewById(R.id.etPsw);
        imgWiFiList = (ImageView) findViewById(R.id.imgWiFiList);
        cbLaws = (CheckBox) findViewById(R.id.cbLaws);
        btn_next = (Button) findViewById(R.id.btn_next);
        // Shows workSSID if initData has already set it, otherwise leaves the field blank.
        etSSID.setText(TextUtils.isEmpty(workSSID) ? "" : workSSID);
    }

    @Override
    public void initListeners() {
        etSSID.setOnClickListener(this);
        imgWiFiList.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        cbLaws.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_wifi);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("设置网络");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        if (NetworkUtil.getNetworkType(this) == ConnectivityManager.TYPE_WIFI) {
            workSSID = NetworkUtil.getWifiSsid(this);
        } else {
            workSSID = getString(R.string.connect_phone_to_net);
        }

        Bundle extras = getIntent().getExtras();
        // A missing key yields null, which is later forwarded unchanged.
        modelId = extras.getString("modelId");
        kindId = extras.getString("kindId");
        kindName = extras.getString("kindName");
        fcMode = extras.getString("fcMode");
        qrCode = extras.getString("qrCode");
    }

    private boolean getPermissionSuccess(int[] grantResults) {
        // Returns false on the first denied entry; an empty array holds no denial and so returns
        // true.
        for (int i : grantResults) {
            // 判断是否被允许
            if (i == PackageManager.PERMISSION_DENIED) {
                // 不允许
                return false;
            }
        }
        // 全部允许
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every request code is handled the same way; the only request this class makes is the
        // location one with code 0 from havePermission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (getPermissionSuccess(grantResults)) {
            getWifiList();
        } else {
            showToast("没有权限来获取附近的网络");
            Log.d(TAG, "------  User refused the permission request  ------");
        }
    }

    @Override
    protected void updateUI(Object obj, int msgID) throws Exception {

    }

    private boolean havePermission() {
        PermissionChecker permissionChecker = new PermissionChecker(this);
        // When any location permission is missing, the request is started and false returned, so
        // the list is opened later from onRequestPermissionsResult instead.
        if (permissionChecker.lacksAnyPermission(PermissionGroups.LOCATION_PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PermissionGroups.LOCATION_PERMISSIONS, 0);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.etSSID:
                // Tapping the SSID field behaves like tapping the list icon.
                imgWiFiList.performClick();
                break;
            case R.id.imgWiFiList:
                if (havePermission()) {
                    getWifiList();
                }
                break;
            case R.id.btn_next:
                String ssid = etSSID.getText().toString().trim();
                String password = etPsw.getText().toString().trim();
                if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(password)) {
                    showToast("请输入WIFI密码");
                    return;
                }
                // The typed SSID must match the phone's current Wi-Fi exactly; e.g. phone on Home
                // with Home_5G in the field shows the same-Wi-Fi toast and stays here.
                if (NetworkUtil.getNetworkType(this) == ConnectivityManager.TYPE_WIFI) {
                    if (!NetworkUtil.getWifiSsid(this).equals(ssid)) {
                        showToast("设备和手机需要处于同一WIFI");
                    } else {
                        Intent intent = new Intent(this, ConfigWifiActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("modelId", modelId);
                        bundle.putString("kindId", kindId);
                        bundle.putString("kindName", kindName);
                        bundle.putString("fcMode", fcMode);
                        bundle.putString("qrCode", qrCode);
                        bundle.putString("ssid", ssid);
                        bundle.putString("pwd", password);
                        intent.putExtras(bundle);
                        // The keys modelId, kindId, kindName, fcMode, qrCode, ssid and pwd are
                        // what ConfigWifiActivity receives; finish removes this screen from the
                        // back stack.
                        startActivity(intent);
                        finish();
                    }
                } else {
                    showToast(R.string.connect_phone_to_net);
                }
                break;
        }
    }

    private void getWifiList() {
        List<ScanResult> results = NetworkUtil.getScanResults(this);
        List<String> keyList2 = new ArrayList<>();
        keyList2.clear();
        List<ScanResult> reList2 = new ArrayList<>();
        reList2.clear();

        // Keeps the first scan result for each SSID and drops any whose name contains XPG-GAgent,
        // e.g. scans Home, Office, Home, XPG-GAgent-a give Home and Office.
        for (ScanResult result : results) {
            // 过滤包含XPG-GAgent的WIFI名称
            if (!result.SSID.contains("XPG-GAgent") && !keyList2.contains(result.SSID)) {
                keyList2.add(result.SSID);
                reList2.add(result);
            }
        }

        // An empty filtered list only shows a toast; no dialog is opened.
        if (reList2.size() == 0) {
            showToast("没有搜索到附近的Wifi");
            return;
        }

        WifiListDialog dialog = new WifiListDialog(this, reList2);
        dialog.setOnSelectWifiListener(new WifiListDialog.OnSelectWifiListener() {
            @Override
            public void selectWifi(String ssid) {
                etSSID.setText(ssid);
            }
        });
        dialog.show();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.cbLaws) {
            // The length is read before the input type changes, because that change moves the
            // cursor; the cursor is then put back at the end of the text.
            String pwd = etPsw.getText().toString();
            if (isChecked) {
                etPsw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                etPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            etPsw.setSelection(pwd.length());
        }
    }
}
