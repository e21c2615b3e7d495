/*
 * Lists the user's bound air purifiers and lets the user open, unbind, rename or authorize each
 * one. The list presenter fills a RecyclerView through setBoundDeviceList, and each delivered list
 * is reversed before display. The list reloads after a BIND_DEVICE_SUCCESS event or after the
 * authorization screen returns OK. A long press on a bound device records its position and row
 * view, then opens a popup whose delete, rename and auth actions all act on that recorded
 * position. Unbind and rename results come back through onSuccess and setUpdateResult, which
 * update the adapter in place rather than reloading.
 */
package com.hj.app.combest.ui.device.purifier;

import android.app.Activity;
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
import com.hj.app.combest.ui.device.bra.BraAuthActivity;
import com.hj.app.combest.ui.dialog.DeviceRenameDialog;
import com.hj.app.combest.util.DensityUtil;
import com.hj.app.combest.util.ViewLocationUtil;
import com.zalneto.wzmrecyclerview.Divider.DividerDecoration;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import app.common.EventType;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AirPurifierListActivity extends BaseActivity implements IDeviceListView, IUpdateDeviceInfoView {

    private BoundDeviceListPresenter boundDeviceListPresenter;
    private DeviceUnbindPresenter deviceUnbindPresenter;
    private UpdateDeviceInfoPresenter updateDeviceInfoPresenter;
    private RecyclerView recyclerView;
    private BoundBraAdapter adapter;
    private List<Device> deviceList;
    private PopupWindow selectWindow;
    private View selectView;
    /**
     * Adapter position of the row chosen by the last long press. The popup actions, onSuccess and
     * setUpdateResult all use this index, so it must still point at the same device when the
     * server replies.
     */
    private int selectPosition;
    /**
     * Name sent in the last rename request, kept so setUpdateResult can apply it to the local
     * Device once the update succeeds.
     */
    private String updateDeviceName;

    /**
     * Request code for the authorization screen; a RESULT_OK reply reloads the list.
     */
    private static final int REQUEST_AUTH_USER = 100;

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("智能空气净化器");
        iv_left.setVisibility(View.VISIBLE);
        tv_right.setText("添加");
        tv_right.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AUTH_USER && resultCode == Activity.RESULT_OK) {
            getPillowList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pillow_list);
        super.onCreate(savedInstanceState);
        // The list presenter is also assigned to the inherited presenter field and attached there
        // before the first fetch.
        boundDeviceListPresenter = new BoundDeviceListPresenter(this);
        presenter = boundDeviceListPresenter;
        presenter.attachView(this);
        // The first fetch starts here; its reply reaches setBoundDeviceList, which builds the
        // adapter.
        getPillowList();
        deviceUnbindPresenter = new DeviceUnbindPresenter(this);
        deviceUnbindPresenter.attachView(this);
        updateDeviceInfoPresenter = new UpdateDeviceInfoPresenter(this);
        updateDeviceInfoPresenter.attachView(this);
    }

    @Override
    public void onError(String s, int statusCode) {
        showToast(s);
    }

    @Subscribe
    @Override
    public void onEventMainThread(EventType type) {
        switch (type) {
            case BIND_DEVICE_SUCCESS:
                getPillowList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess() {
        showToast("解绑成功");
        // The item is removed at selectPosition and the adapter is told about a removal at that
        // same index, which avoids a full redraw.
        deviceList.remove(selectPosition);
        adapter.notifyItemRemoved(selectPosition);
        EventBus.getDefault().post(EventType.UNBIND_DEVICE_SUCCESS);
    }

    private void getPillowList() {
        // The same value 6 is passed when updating device info.
        boundDeviceListPresenter.getBoundDeviceList(6);
    }

    private void showDeletePopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_device_set, null);
        TextView tv_delete = contentView.findViewById(R.id.tv_delete);
        TextView tv_rename = contentView.findViewById(R.id.tv_rename);
        TextView tv_auth = contentView.findViewById(R.id.tv_auth);
        tv_auth.setVisibility(View.VISIBLE);
        tv_delete.setOnClickListener(this);
        tv_rename.setOnClickListener(this);
        tv_auth.setOnClickListener(this);
        // A new popup is built on every long press, wrapping its content; it is focusable and
        // outside-touchable, so a tap elsewhere dismisses it.
        selectWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectWindow.setAnimationStyle(R.style.popup_window_anim);
        selectWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        selectWindow.setFocusable(true);
        selectWindow.setOutsideTouchable(true);
        selectWindow.update();

        int[] location = ViewLocationUtil.calculatePopupLocation(selectView, contentView);
        int offset = DensityUtil.dp2px(this, 100.0F);
        // The popup is shifted left from the computed location by 100 dp in pixels; at a density
        // of 3 that is 300 px.
        int x = location[0] - offset;
        selectWindow.showAtLocation(selectView, Gravity.TOP | Gravity.START, x, location[1]);
        // Dismissing restores the white background that the long-press handler changed to gray.
        selectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (selectView != null) {
                    selectView.setBackgroundResource(R.drawable.shape_white_rectangle);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.tv_delete:
                selectWindow.dismiss();
                // The selected device's MAC address is the key the unbind request uses.
                unbindDevice(adapter.getItem(selectPosition).getMacAddress());
                break;
            case R.id.ll_top_bar_right:
                startActivity(new Intent(this, AddAirPurifierActivity.class));
                break;
            case R.id.tv_rename:
                selectWindow.dismiss();
                Device device = adapter.getItem(selectPosition);
                // Falls back to the model name when no product name is set, so the rename dialog
                // always starts with some text.
                String deviceName = device.getProductName() == null ? device.getModels() : device.getProductName();
                DeviceRenameDialog dialog = new DeviceRenameDialog(this, deviceName);
                dialog.setOnDeviceNameChangeListener(new DeviceRenameDialog.OnDeviceNameChangeListener() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void onNameChange(String name) {
                        // Stored before the request is sent so setUpdateResult can apply the new
                        // name once the server confirms it.
                        updateDeviceName = name;
                        updateDeviceInfo(device.getId(), name);
                    }
                });
                dialog.show();
                break;
            case R.id.tv_auth:
                selectWindow.dismiss();
                Device mDevice = adapter.getItem(selectPosition);
                Intent intent = new Intent(this, BraAuthActivity.class);
                intent.putExtra("device", mDevice);
                // Started for a result so that a RESULT_OK return reloads the list in
                // onActivityResult.
                startActivityForResult(intent, REQUEST_AUTH_USER);
                break;
            default:
                break;
        }
    }

    private void unbindDevice(String macAddress) {
        deviceUnbindPresenter.unbind(macAddress);
    }

    private void updateDeviceInfo(int deviceId, String deviceName) {
        updateDeviceInfoPresenter.updateDeviceInfo(deviceId, deviceName, 6);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deviceUnbindPresenter.detachView(this);
        updateDeviceInfoPresenter.detachView(this);
    }

    @Override
    public void setBoundDeviceList(List<Device> deviceList) {
        // The first delivery builds the adapter and its listeners; later deliveries only clear the
        // adapter and refill it.
        if (adapter == null) {
            // Reverses the presenter's list in place, so the last device returned is shown first.
            Collections.reverse(deviceList);
            this.deviceList = deviceList;
            adapter = new BoundBraAdapter(this, this.deviceList);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new DividerDecoration(this, R.color.gray, 5));
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    Intent intent = new Intent(AirPurifierListActivity.this, AirPurifierActivity.class);
                    // deviceList here is the method parameter from the first delivery, not the
                    // field.
                    intent.putExtra("device", (Serializable) deviceList.get(position));
                    startActivity(intent);
                }
            });
            adapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(View v, int position) {
                    Device device = deviceList.get(position);
                    // Only devices whose user type is "BIND_USER" get the menu; long presses on
                    // any other device do nothing.
                    if ("BIND_USER".equals(device.getUserType())) {
                        selectPosition = position;
                        selectView = v;
                        v.setBackgroundResource(R.drawable.shape_gray_rectangle);
                        showDeletePopupWindow();
                    }
                }
            });
        } else {
            adapter.clear();
            // Later refreshes are reversed before display, as the first list is.
            Collections.reverse(deviceList);
            adapter.addData(deviceList);
        }
    }

    @Override
    public void setUpdateResult(boolean isUpdate, String msg) {
        // On success only the selected row gets the new name and is redrawn; on failure the
        // server's message is shown when present, otherwise a generic toast.
        if (isUpdate) {
            showToast("修改成功");
            adapter.getItem(selectPosition).setProductName(updateDeviceName);
            adapter.notifyItemChanged(selectPosition);
        } else if (TextUtils.isEmpty(msg)) {
            showToast("修改失败");
        } else {
            showToast(msg);
        }
    }
}
