/*
 * Lists the user's bound devices and opens a detail screen on tap. The screen chosen depends on
 * whether the user bound the device or was granted it. A long press on a device the user bound
 * opens a popup with grant, unbind and rename actions. Three presenters report to this one
 * activity: the list presenter fills setBoundDeviceList, the unbind result arrives in onSuccess,
 * and the rename result arrives in setUpdateResult. The long press stores selectPosition and
 * selectView, which every popup action and its later result reads. The list reloads after an
 * EventBus bind event and when BraAuthActivity returns RESULT_OK.
 */
package com.hj.app.combest.ui.device.bra;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.BoundBraAdapter;
import com.hj.app.combest.adapter.base.BaseAdapter;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.biz.device.presenter.BoundDeviceListPresenter;
import com.hj.app.combest.biz.device.presenter.DeviceUnbindPresenter;
import com.hj.app.combest.biz.device.presenter.UpdateDeviceInfoPresenter;
import com.hj.app.combest.biz.device.view.IDeviceListView;
import com.hj.app.combest.biz.device.view.IUpdateDeviceInfoView;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.ui.device.pillow.FindPillowActivity;
import com.hj.app.combest.ui.dialog.DeviceRenameDialog;
import com.hj.app.combest.util.DensityUtil;
import com.hj.app.combest.util.ViewLocationUtil;
import com.zalneto.wzmrecyclerview.Divider.DividerDecoration;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.common.EventType;

/**
 * 智能文胸 列表
 */
public class BraListActivity extends BaseActivity implements IDeviceListView, IUpdateDeviceInfoView {

    /**
     * Request code matched in onActivityResult to reload the list after the grant screen closes.
     */
    private final static int REQUEST_AUTH_USER = 100;

    private RecyclerView recyclerView;//列表
    private BoundBraAdapter adapter;

    private PopupWindow selectWindow;//选择窗口
    /**
     * Adapter index of the last long-pressed row. Unbind, rename and grant all act on this row,
     * and their results apply to it.
     */
    private int selectPosition;
    /**
     * The long-pressed row view. The popup is anchored to it, and its background is restored when
     * the popup closes.
     */
    private View selectView;

    private BoundDeviceListPresenter boundDeviceListPresenter;
    private DeviceUnbindPresenter deviceUnbindPresenter;
    private UpdateDeviceInfoPresenter updateDeviceInfoPresenter;

    private List<Device> deviceList;
    /**
     * Name sent with the rename request, kept until setUpdateResult so it can be written into the
     * row on success.
     */
    private String updateDeviceName;

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_AUTH_USER:
                // BraAuthActivity sets RESULT_OK whenever back is pressed, so returning that way
                // always reloads.
                if (resultCode == RESULT_OK) {//授权数据发生变化时更新页面
                    getBraList();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_top_bar_right://添加文胸
                // The add screen receives deviceId 5, the same value that updateDeviceInfo sends.
                startActivity(new Intent(BraListActivity.this, FindPillowActivity.class).putExtra("deviceId", 5));
                break;
            case R.id.tv_auth:
                // Each popup action dismisses the window first, which also restores the row's
                // background through the dismiss listener.
                selectWindow.dismiss();
                Device deviceToAuth = adapter.getItem(selectPosition);
                intent = new Intent(this, BraAuthActivity.class);
                intent.putExtra("device", deviceToAuth);
                startActivityForResult(intent, REQUEST_AUTH_USER);
                break;
            case R.id.tv_delete://解绑设备
                selectWindow.dismiss();
                Device deleteDevice = adapter.getItem(selectPosition);
                unbindDevice(deleteDevice.getMacAddress());
                break;
            case R.id.tv_rename://设备重命名
                selectWindow.dismiss();
                final Device device = adapter.getItem(selectPosition);
                // The dialog starts with the product name, or with the model when no product name
                // is set; after a rename the new product name takes precedence.
                String deviceName = device.getProductName() == null ? device.getModels() : device.getProductName();
                DeviceRenameDialog dialog = new DeviceRenameDialog(this, deviceName);
                dialog.setOnDeviceNameChangeListener(new DeviceRenameDialog.OnDeviceNameChangeListener() {
                    @Override
                    public void onNameChange(String name) {
                        // The name is stored first because setUpdateResult applies it to the
                        // selected row only when the server reports success.
                        updateDeviceName = name;
                        //更新设备名
                        updateDeviceInfo(device.getId(), updateDeviceName);
                    }

                    @Override
                    public void cancel() {
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bra_list);
        super.onCreate(savedInstanceState);

        boundDeviceListPresenter = new BoundDeviceListPresenter(this);
        presenter = boundDeviceListPresenter;
        boundDeviceListPresenter.attachView(this);

        //请求智能文胸列表
        getBraList();
        //解绑设备
        deviceUnbindPresenter = new DeviceUnbindPresenter(this);
        // These two presenters are not assigned to the base presenter field, so onDestroy detaches
        // them here.
        deviceUnbindPresenter.attachView(this);
        //设备重命名
        updateDeviceInfoPresenter = new UpdateDeviceInfoPresenter(this);
        updateDeviceInfoPresenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deviceUnbindPresenter.detachView(this);
        updateDeviceInfoPresenter.detachView(this);
    }

    @Override
    public void onError(String error, int errorCode) {
        showToast(error);
    }

    @Subscribe
    @Override
    public void onEventMainThread(EventType event) {
        // Only a bind success triggers a reload; other event types are ignored.
        switch (event) {
            case BIND_DEVICE_SUCCESS:
                //重新获取已绑定列表
                getBraList();
                break;
        }
    }

    @Override
    public void onSuccess() {
        // Any onSuccess is treated as an unbind of the selected row. The row is removed from
        // deviceList, the list given to the adapter on first load, and other screens are told
        // through UNBIND_DEVICE_SUCCESS.
        showToast("解绑成功");
        deviceList.remove(selectPosition);
        adapter.notifyItemRemoved(selectPosition);
        EventBus.getDefault().post(EventType.UNBIND_DEVICE_SUCCESS);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("旋磁智感文胸");
        iv_left.setVisibility(View.VISIBLE);
        tv_right.setText("添加");
        tv_right.setVisibility(View.VISIBLE);
    }

    /**
     * 获取智能文胸列表
     */
    private void getBraList() {
        boundDeviceListPresenter.getBraList();
    }

    @Override
    public void setBoundDeviceList(List<Device> bindList) {
        // The first result builds the adapter and its listeners; later results clear the existing
        // adapter and refill it.
        if (adapter == null) {
            // Reverses the received list in place, so a result of [A, B, C] is displayed as C, B,
            // A.
            Collections.reverse(bindList);//逆序
            deviceList = bindList;
            adapter = new BoundBraAdapter(this, deviceList);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new DividerDecoration(this, R.color.gray, 5));

            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Chooses the screen by user type. A binder with AUTH opens BindBraActivity,
                    // any other binder opens BraActivity, a granted user opens AuthBraActivity,
                    // and any other type opens BraActivity.
                    Device device = deviceList.get(position);
                    Intent intent;
                    //文胸类型
                    if ("BIND_USER".equals(device.getUserType())) {
                        if ("AUTH".equals(device.getAuth())) {//绑定者并授权
                            intent = new Intent(BraListActivity.this, BindBraActivity.class);
                        } else {//绑定者未授权
                            intent = new Intent(BraListActivity.this, BraActivity.class);
                        }
                    } else if ("AUTH_USER".equals(device.getUserType())) {//被授权者
                        intent = new Intent(BraListActivity.this, AuthBraActivity.class);
                    } else {//查阅文胸
                        intent = new Intent(BraListActivity.this, BraActivity.class);
                    }
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
            });

            adapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(View view, int position) {
                    Device device = deviceList.get(position);
                    // Only rows the user bound get the management popup; a long press on any other
                    // row does nothing.
                    if ("BIND_USER".equals(device.getUserType())) {
                        selectPosition = position;
                        selectView = view;
                        // Highlights the pressed row while the popup is open; onDismiss switches
                        // it back to the white shape.
                        view.setBackgroundResource(R.drawable.shape_gray_rectangle);
                        showDeletePopupWindow();
                    }
                }
            });
        } else {
            adapter.clear();
            // Later loads are reversed before display, as the first load is.
            Collections.reverse(bindList);//逆序
            adapter.addData(bindList);
        }
    }

    //解绑设备
    private void unbindDevice(String macAddress) {
        // The result comes back through onSuccess or onError, which act on selectPosition.
        deviceUnbindPresenter.unbind(macAddress);
    }

    /**
     * 更新设备名称
     */
    private void updateDeviceInfo(int deviceId, String deviceName) {
        // Its result arrives in setUpdateResult.
        updateDeviceInfoPresenter.updateDeviceInfo(deviceId, deviceName, 5);
    }

    @Override
    public void setUpdateResult(boolean isSuccess, String msg) {
        if (isSuccess) {
            showToast("修改成功");
            //修改为新设备名
            adapter.getItem(selectPosition).setProductName(updateDeviceName);
            adapter.notifyItemChanged(selectPosition);
        } else {
            // Falls back to a generic message when the server sends no text.
            if (TextUtils.isEmpty(msg)) {
                showToast("修改失败");
            } else {
                showToast(msg);
            }
        }
    }

    /**
     * 展示删除窗口
     */
    private void showDeletePopupWindow() {
        // A new popup is inflated on every long press. Its three actions route to this activity's
        // onClick, and the grant item is made visible for this list.
        View popupView = getLayoutInflater().inflate(R.layout.dialog_device_set, null);
        TextView tv_delete = (TextView) popupView.findViewById(R.id.tv_delete);
        TextView tv_rename = (TextView) popupView.findViewById(R.id.tv_rename);
        TextView tv_auth = (TextView) popupView.findViewById(R.id.tv_auth);
        tv_auth.setVisibility(View.VISIBLE);
        tv_delete.setOnClickListener(this);
        tv_rename.setOnClickListener(this);
        tv_auth.setOnClickListener(this);

        selectWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectWindow.setAnimationStyle(R.style.popup_window_anim);
        // A background drawable together with focusable and outside-touchable lets a touch outside
        // the popup dismiss it.
        selectWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        selectWindow.setFocusable(true);
        selectWindow.setOutsideTouchable(true);
        selectWindow.update();

        // Starts from the position computed for the popup beside the row, then moves it 100dp,
        // converted to pixels, to the left.
        int[] location = ViewLocationUtil.calculatePopupLocation(selectView, popupView);
        location[0] -= DensityUtil.dpToPx(this, 100f);
        selectWindow.showAtLocation(selectView, Gravity.TOP | Gravity.START, location[0], location[1]);

        selectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Guards against a missing row view before restoring its background.
                if (selectView != null) {
                    selectView.setBackgroundResource(R.drawable.shape_white_rectangle);
                }
            }
        });
    }
}
