/*
 * Scans for nearby BLE devices, lists them, and on a tap asks the bound-check presenter whether
 * the picked device is already bound before opening the connection-success screen. Once all
 * permissions are granted, BleManager is initialized. onResume then starts a scan if Bluetooth is
 * on, and the scan listener adds each result to deviceList and toggles the search animation.
 * Tapping a row locks further taps and starts the check. Its answer arrives in setBindUserInfo
 * (device bound: show a dialog and unlock) or in onError (code -1: open the success screen with
 * the device; other codes: unlock). Bluetooth on/off events arrive through the subscriber
 * registered in onCreate.
 */
package com.hj.app.combest.ui.device.pillow;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zfs.blelib.core.Device;
import cn.zfs.blelib.core.BleManager;
import cn.zfs.blelib.event.BleEvent;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.FoundBraAdapter;
import com.hj.app.combest.adapter.base.BaseAdapter;
import com.hj.app.combest.biz.device.bean.DeviceMacNoBean;
import com.hj.app.combest.biz.device.presenter.CheckDeviceBoundPresenter;
import com.hj.app.combest.biz.device.view.ICheckBindView;
import com.hj.app.combest.ui.device.bra.BleSettings;
import com.hj.app.combest.ui.device.bra.CheckPermissionsActivity;
import com.zalneto.wzmrecyclerview.Divider.ColorDivider;

import cn.zfs.blelib.callback.BleInitCallback;
import cn.zfs.blelib.callback.BleScanListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class FindPillowActivity extends CheckPermissionsActivity implements ICheckBindView {

    /**
     * 周围设备列表
     */
    private List<BluetoothDevice> deviceList = new ArrayList<>();
    private RecyclerView recyclerView;
    private FoundBraAdapter adapter;

    private ImageView iv_anim;
    private AnimationDrawable animationDrawable;

    private boolean scanning = false;

    private CheckDeviceBoundPresenter checkDeviceBoundPresenter;

    /**
     * Row index of the device being checked. onError reads it to pick the device handed to the
     * success screen.
     */
    private int connectPosition;
    private String deviceName;
    private int deviceType;
    /**
     * Status text of the tapped row. It is set back to the connect label when the check ends.
     */
    private TextView connectTv;
    /**
     * Blocks new taps while a bound check is pending. It is cleared in setBindUserInfo and in
     * onError for any code other than -1.
     */
    private boolean itemCanClick = true;
    /**
     * Lets onResume ask to turn Bluetooth on only once. If Bluetooth is still off on a later
     * resume, the screen closes.
     */
    private boolean firstRequestOpenBle = true;

    /**
     * Scan start and stop set the scanning flag and drive the animation. Each result goes through
     * updateSearch.
     */
    private BleScanListener scanListener = new BleScanListener() {
        @Override
        public void onScanStart() {
            scanning = true;
            startSearchAnim();
        }

        @Override
        public void onScanStop() {
            scanning = false;
            stopSearchAnim();
        }

        @Override
        public void onScanResult(@NonNull Device device) {
            updateSearch(device.originDevice);
        }
    };

    /**
     * Empties the adapter first, then starts a scan whose results arrive in scanListener.
     */
    private void doStartScan() {
        if (adapter != null) {
            adapter.clear();
        }
        BleManager.getInstance().startScan(this);
    }

    @Override
    public void initData() {
        // The deviceId extra chooses the name that onCreate passes to BleSettings. 4 gives
        // "HPM_SNORE", 5 gives "SmartBra", and any other value leaves deviceName null.
        deviceType = getIntent().getIntExtra("deviceId", 0);
        switch (deviceType) {
            case 4:
                deviceName = "HPM_SNORE";
                break;

            case 5:
                deviceName = "SmartBra";
                break;

            default:
                break;
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new FoundBraAdapter(this, deviceList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ColorDivider(this, R.color.gray, 5));

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                if (!itemCanClick) {
                    return;
                }

                itemCanClick = false;
                recyclerView.setEnabled(false);
                connectTv = view.findViewById(R.id.tv_connect_state);
                connectTv.setText("正在连接...");

                connectPosition = position;
                // Only the MAC address is sent. The answer comes back through setBindUserInfo or
                // onError.
                checkDevice(deviceList.get(position).getAddress());
            }
        });

        iv_anim = findViewById(R.id.iv_anim);
        // The loading animation sits behind the image and runs only while a scan is active.
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_load);
        iv_anim.setBackground(animationDrawable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_find_bra);
        super.onCreate(savedInstanceState);

        checkDeviceBoundPresenter = new CheckDeviceBoundPresenter(this);
        // The presenter is also stored in the inherited presenter field and attached there, so
        // this activity receives the check results.
        presenter = checkDeviceBoundPresenter;
        presenter.attachView(this);

        // 注册扫描监听，当触发事件时会调用相应的方法
        BleManager.getInstance().addScanListener(scanListener);
        BleSettings.initConfigSettings(deviceName);
        // Subscribes this activity to BleEvent posts such as BluetoothStateChanged. onDestroy
        // undoes this.
        BleManager.getInstance().registerSubscriber(this);
    }

    @Override
    protected void onDestroy() {
        BleManager.getInstance().unregisterSubscriber(this);
        BleManager.getInstance().release(this);
        super.onDestroy();
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("发现智颈枕");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void setDeviceInfo(DeviceMacNoBean dataBean) {

    }

    /**
     * Called when the device is already bound. It unlocks the list and explains why in a dialog.
     */
    @Override
    public void setBindUserInfo(String bindInfo) {
        connectTv.setText("连接");
        recyclerView.setEnabled(true);
        itemCanClick = true;
        showDialog(bindInfo);
    }

    @Override
    public void onError(String e, int code) {
        // Code -1 continues: the tapped device and its type go to the success screen, and this
        // screen closes. Any other code only unlocks the list.
        if (code == -1) {
            Intent intent = new Intent(this, ConnectBluetoothSuccessActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("device", deviceList.get(connectPosition));
            bundle.putInt("typeId", deviceType);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else {
            connectTv.setText("连接");
            recyclerView.setEnabled(true);
            itemCanClick = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 已初始化且蓝牙已打开时开始扫描
        if (BleManager.getInstance().isInitialized()) {

            // Nothing happens here until BleManager is initialized. For example, with Bluetooth
            // off on the first resume, enable() is called. If it returns false, the screen closes.
            // If Bluetooth starts turning on, the STATE_ON event later calls onResume again to
            // scan. A second resume with Bluetooth still off closes the screen.
            if (BleManager.getInstance().isBluetoothOn()) {
                doStartScan();
            } else {
                if (firstRequestOpenBle) {
                    firstRequestOpenBle = false;
                    if (!BleManager.getInstance().getBluetoothAdapter().enable()) {
                        showToast("您已拒绝了打开蓝牙权限，请先开启蓝牙再使用");
                        finish();
                    }
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 停止扫描
        if (BleManager.getInstance().isInitialized()) {
            // Scanning stops whenever the screen leaves the foreground, and onResume starts it
            // again.
            BleManager.getInstance().stopScan();
        }
        stopSearchAnim();
    }

    @Override
    protected void onPermissionsRequestResult(boolean isAllGranted) {
        // BLE is initialized only when every requested permission was granted. Otherwise no
        // initialization starts here, so onResume skips scanning.
        if (isAllGranted) {
            // 注册蓝牙初始化回调
            BleManager.getInstance().initialize(this, new BleInitCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "蓝牙初始化成功");
                }

                @Override
                public void onFail(int errCode) {
                    Log.d(TAG, "蓝牙初始化失败, errorCode = " + errCode);
                    switch (errCode) {
                        case 1:
                            Log.d(TAG, "蓝牙初始化失败, 缺少相应权限，如定位");
                            break;
                        case 2:
                            Log.d(TAG, "蓝牙初始化失败, BluetoothManager初始化失败");
                            break;
                        case 3:
                            Log.d(TAG, "蓝牙初始化失败, 不支持BLE");
                            break;
                    }
                }
            });
        }
    }

    /**
     * EventBus delivers Bluetooth state changes here. Off clears the list, on reruns onResume so a
     * scan can start, and the transitional states are only logged.
     */
    @Subscribe
    public void BluetoothStateChanged(BleEvent.BluetoothStateEvent state) {
        switch (state.state) {
            case BluetoothAdapter.STATE_OFF:
                Log.e(TAG, "STATE_OFF");
                adapter.clear();
                break;

            case BluetoothAdapter.STATE_TURNING_OFF:
                Log.e(TAG, "STATE_TURNING_OFF");
                break;

            case BluetoothAdapter.STATE_ON:
                Log.e(TAG, "STATE_ON");
                onResume();
                break;

            case BluetoothAdapter.STATE_TURNING_ON:
                Log.e(TAG, "STATE_TURNING_ON");
                break;
        }
    }

    /**
     * Both animation helpers act only when the running state actually changes. Repeated start or
     * stop calls from the scan listener and onPause therefore do nothing extra.
     */
    private void startSearchAnim() {
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
            iv_anim.setVisibility(View.VISIBLE);
        }
    }

    private void stopSearchAnim() {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
            iv_anim.setVisibility(View.GONE);
        }
    }

    private void updateSearch(BluetoothDevice device) {
        // BluetoothDevice equality compares addresses, so a device the scan reports again is not
        // added a second time.
        boolean newDevice = !deviceList.contains(device);
        if (newDevice) {
            deviceList.add(device);
            adapter.notifyDataSetChanged();
        }
    }

    private void checkDevice(String macNo) {
        checkDeviceBoundPresenter.checkDeviceBound(macNo);
    }

    /**
     * An empty or null bindInfo gives the generic message. Otherwise bindInfo is inserted into the
     * message as the binding user's phone number.
     */
    private void showDialog(String bindInfo) {
        String numberStr;
        if (TextUtils.isEmpty(bindInfo)) {
            numberStr = "连接失败，该设备已被其他用户绑定，请重新选择";
        } else {
            numberStr = "连接失败，该设备已被手机号为" + bindInfo + "的用户绑定，请重新选择";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(numberStr);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
