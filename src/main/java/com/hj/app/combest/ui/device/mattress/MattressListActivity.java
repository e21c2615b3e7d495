/*
 * Shows the devices of one type bound to the account in a RecyclerView and opens a control screen
 * for a tapped device, picked from its address fields and version. The type comes from the
 * launching intent, falls back to 3, and is used when fetching, renaming and starting other
 * screens. Long-pressing a row whose user type is "BIND_USER" stores its position and view, then
 * opens a popup offering delete, rename and auth. Those actions and the presenter callbacks all
 * act on that stored position. The list is refetched on creation, after a successful auth result
 * and on a BIND_DEVICE_SUCCESS event.
 */
package com.hj.app.combest.ui.device.mattress;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import com.hj.app.combest.ui.device.matt2024.ui.MattActivity;
import com.hj.app.combest.ui.device.mattress.mqtt.MattressMqttActivity;
import com.hj.app.combest.ui.device.mattvip24.ui.MattVip24Activity;
import com.hj.app.combest.ui.dialog.DeviceRenameDialog;
import com.hj.app.combest.util.DensityUtil;
import com.hj.app.combest.util.ViewLocationUtil;
import com.zalneto.wzmrecyclerview.Divider.DividerDecoration;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.common.EventType;

public class MattressListActivity extends BaseActivity implements IDeviceListView, IUpdateDeviceInfoView {
    /**
     * Request code for the auth screen; onActivityResult refetches the list only when this code
     * comes back with RESULT_OK.
     */
    private static final int REQUEST_AUTH_USER = 100;
    private RecyclerView recyclerView;
    private BoundBraAdapter adapter;
    private BoundDeviceListPresenter boundDeviceListPresenter;
    private DeviceUnbindPresenter deviceUnbindPresenter;
    private UpdateDeviceInfoPresenter updateDeviceInfoPresenter;
    private PopupWindow selectWindow;
    private View selectView;
    /**
     * Set only on the first load, to the list the adapter was built with; onSuccess removes the
     * unbound row from it before notifying the adapter.
     */
    private List<Device> deviceList;
    /**
     * Row index from the last long press; delete, rename, auth, onSuccess and setUpdateResult all
     * read it, so it must be set before the popup opens.
     */
    private int selectPosition;
    /**
     * Kept after the rename dialog closes so setUpdateResult can write it into the row once the
     * server accepts it.
     */
    private String updateDeviceName;
    private int deviceTypeId = 3; //默认为智能床垫ID

    /**
     * The fetched list is not returned here; it is delivered later through setBoundDeviceList.
     */
    private void getPillowList() {
        boundDeviceListPresenter.getBoundDeviceList(deviceTypeId);
    }

    private void showDeletePopupWindow() {
        LayoutInflater mLayoutInflater = getLayoutInflater();
        View view = mLayoutInflater.inflate(R.layout.dialog_device_set, null);
        TextView deleteTextView = (TextView) view.findViewById(R.id.tv_delete);
        deleteTextView.setOnClickListener(this);
        TextView renameTextView = (TextView) view.findViewById(R.id.tv_rename);
        renameTextView.setOnClickListener(this);
        TextView authTextView = (TextView) view.findViewById(R.id.tv_auth);
        authTextView.setVisibility(View.VISIBLE);
        authTextView.setOnClickListener(this);
        // Focusable and outside-touchable with a background drawable, so a tap outside closes the
        // popup and fires the dismiss listener below.
        selectWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        selectWindow.setAnimationStyle(R.style.popup_window_anim);  //设置窗口动画
        selectWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        selectWindow.setFocusable(true);
        selectWindow.setOutsideTouchable(true);
        selectWindow.update();
        // The position is computed against the long-pressed row, then shifted left by
        // DensityUtil's pixel value for 100 so the popup sits further left.
        int[] location = ViewLocationUtil.calculatePopupLocation(selectView, view);
        location[0] = location[0] - DensityUtil.dipToPx(this, 100.0F);
        selectWindow.showAtLocation(selectView, Gravity.START | Gravity.TOP, location[0], location[1]);
        selectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the white background that the long press replaced with gray, however
                // the popup was closed.
                if (selectView != null) {
                    selectView.setBackgroundResource(R.drawable.shape_white_rectangle);
                }
            }
        });
    }

    private void unbindDevice(String macAddress) {
        deviceUnbindPresenter.unbind(macAddress);
    }

    private void updateDeviceInfo(int id, String name) {
        updateDeviceInfoPresenter.updateDeviceInfo(id, name, deviceTypeId);
    }

    @Override
    public void initData() {
        // Falls back to 3, the same value as the field default, when the intent carries no type.
        deviceTypeId = getIntent().getIntExtra("deviceTypeId", 3);
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed return from the auth screen leaves the list as it is.
        if (requestCode == REQUEST_AUTH_USER && resultCode == RESULT_OK) {
            getPillowList();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_top_bar_right:
                // Passes the current type on so the add screen works with the same kind of device.
                Intent intent = new Intent(this, AddMattressActivity.class);
                intent.putExtra("deviceTypeId", deviceTypeId);
                startActivity(intent);
                break;
            case R.id.tv_delete:
                selectWindow.dismiss();
                // The row is the one stored by the long press; the device's MAC address identifies
                // it for the unbind request.
                Device d = adapter.getItem(selectPosition);
                unbindDevice(d.getMacAddress());
                break;
            case R.id.tv_rename:
                selectWindow.dismiss();
                final Device device = adapter.getItem(selectPosition);
                // Uses the product name and falls back to the model only when the name is null; an
                // empty name is shown as it is.
                String name = device.getProductName() == null ? device.getModels() : device.getProductName();
                final DeviceRenameDialog dialog = new DeviceRenameDialog(MattressListActivity.this, name);
                dialog.setOnDeviceNameChangeListener(new DeviceRenameDialog.OnDeviceNameChangeListener() {
                    @Override
                    public void onNameChange(String content) {
                        // Saved before the request goes out, because setUpdateResult needs the new
                        // name and receives only a result flag and a message.
                        updateDeviceName = content;
                        updateDeviceInfo(device.getId(), updateDeviceName);
                    }

                    @Override
                    public void cancel() {

                    }
                });
                dialog.show();
                break;
            case R.id.tv_auth:
                selectWindow.dismiss();
                Device device1 = adapter.getItem(selectPosition);
                Intent intent1 = new Intent(this, BraAuthActivity.class);
                intent1.putExtra("device", device1);
                startActivityForResult(intent1, REQUEST_AUTH_USER);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(String msg, int what) {
        showToast(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pillow_list);
        super.onCreate(savedInstanceState);
        boundDeviceListPresenter = new BoundDeviceListPresenter(this);
        presenter = boundDeviceListPresenter;
        boundDeviceListPresenter.attachView(this);
        // The first fetch starts before the unbind and update presenters are created; those are
        // used only after user actions.
        getPillowList();
        deviceUnbindPresenter = new DeviceUnbindPresenter(this);
        deviceUnbindPresenter.attachView(this);
        updateDeviceInfoPresenter = new UpdateDeviceInfoPresenter(this);
        updateDeviceInfoPresenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // boundDeviceListPresenter is not detached here; it is also held in the inherited
        // presenter field.
        deviceUnbindPresenter.detachView(this);
        updateDeviceInfoPresenter.detachView(this);
    }

    @Subscribe
    @Override
    public void onEventMainThread(EventType eventType) {
        // Only BIND_DEVICE_SUCCESS triggers a refetch; every other event type is ignored.
        switch (eventType) {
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
        deviceList.remove(selectPosition);
        adapter.notifyItemRemoved(selectPosition);
        EventBus.getDefault().post(EventType.UNBIND_DEVICE_SUCCESS);
    }

    @Override
    public void setBoundDeviceList(final List<Device> deviceList) {
        // The first load builds the adapter, layout manager, divider and listeners; later loads
        // only clear and refill the adapter. Both paths reverse the incoming order, so [A, B, C]
        // is shown as C, B, A.
        if (adapter == null) {
            Collections.reverse(deviceList);
            this.deviceList = deviceList;
            adapter = new BoundBraAdapter(this, this.deviceList);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new DividerDecoration(this, R.color.gray, 5));
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Reads from the list passed in on the first load, captured by this listener,
                    // rather than from lists given by later calls.
                    Device d = deviceList.get(position);
                    Intent intent;
                    // Routing order matters. With both addresses set, version 2 opens MattActivity
                    // and version 3 opens MattVip24Activity. Otherwise a non-empty new address
                    // opens the MQTT screen, an audio MAC alone opens Mattress2Activity, and
                    // anything else opens Mattress3Activity. For example, a new address with an
                    // empty Bluetooth address and version 2 goes to the MQTT screen.
                    if(!TextUtils.isEmpty(d.getNewAddress()) && !TextUtils.isEmpty(d.getBluAddress()) && d.getVersion()==2) {
                        // The first three routes copy the new address into the audio MAC field
                        // before the device is passed on.
                        d.setAudioMacAddress(d.getNewAddress());
                        intent = new Intent(MattressListActivity.this, MattActivity.class);
                    } else if(!TextUtils.isEmpty(d.getNewAddress()) && !TextUtils.isEmpty(d.getBluAddress()) && d.getVersion()==3) {
                        d.setAudioMacAddress(d.getNewAddress());
                        intent = new Intent(MattressListActivity.this, MattVip24Activity.class);
                    } else if(!TextUtils.isEmpty(d.getNewAddress())) {
                        d.setAudioMacAddress(d.getNewAddress());
                        intent = new Intent(MattressListActivity.this, MattressMqttActivity.class);
                    } else if (!TextUtils.isEmpty(d.getAudioMacAddress())) {
                        intent = new Intent(MattressListActivity.this, Mattress2Activity.class);
                    } else {
                        intent = new Intent(MattressListActivity.this, Mattress3Activity.class);
                    }
                    intent.putExtra("device", d);
                    intent.putExtra("deviceTypeId", deviceTypeId);
                    startActivity(intent);
                }
            });
            adapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(View view, int position) {
                    Device d = deviceList.get(position);
                    // Long presses on rows with any other user type do nothing, so only these rows
                    // can be deleted, renamed or authorized.
                    if ("BIND_USER".equals(d.getUserType())) {
                        selectPosition = position;
                        selectView = view;
                        // The gray background marks the chosen row until the popup's dismiss
                        // listener resets it.
                        view.setBackgroundResource(R.drawable.shape_gray_rectangle);
                        showDeletePopupWindow();
                    }

                }
            });
        } else {
            // Refill path: the adapter, its listeners and the divider are kept, so none of them is
            // added twice.
            adapter.clear();
            Collections.reverse(deviceList);
            adapter.addData(deviceList);
        }
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("智能床垫");
        // Type 8 replaces the default title set just above.
        if(deviceTypeId == 8) {
            tv_title.setText("智能床-尊贵版24");
        }
        iv_left.setVisibility(View.VISIBLE);
        tv_right.setText("添加");
        tv_right.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUpdateResult(boolean result, String msg) {
        if (result) {
            showToast("修改成功");
            // The saved name is applied locally only after the server confirms, at the row still
            // recorded in selectPosition.
            adapter.getItem(selectPosition).setProductName(updateDeviceName);
            adapter.notifyItemChanged(selectPosition);
        } else {
            // A null or empty server message falls back to a generic failure toast.
            if (TextUtils.isEmpty(msg)) {
                showToast("修改失败");
            } else {
                showToast(msg);
            }

        }
    }
}
