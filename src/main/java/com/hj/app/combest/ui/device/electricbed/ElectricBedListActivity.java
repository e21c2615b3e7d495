/*
 * Lists the electric beds bound to the account and lets a binding user unbind, rename or authorize
 * one of them. BoundDeviceListPresenter fills the RecyclerView through setBoundDeviceList. A long
 * press records selectPosition and selectView and opens a popup whose three actions arrive in
 * onClick. Unbind and rename go to their own presenters, and their callbacks onSuccess and
 * setUpdateResult edit the row at selectPosition in place, so that index must still point at the
 * same row when the reply comes back. The list is reloaded after an authorization result of
 * RESULT_OK or a BIND_DEVICE_SUCCESS event, and a successful unbind is broadcast as
 * UNBIND_DEVICE_SUCCESS.
 */
package com.hj.app.combest.ui.device.electricbed;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.common.EventType;

public class ElectricBedListActivity extends BaseActivity implements IDeviceListView,IUpdateDeviceInfoView {

    /**
     * Request code for BraAuthActivity; onActivityResult reloads the list only when this code
     * comes back with RESULT_OK.
     */
    private static final int REQUEST_AUTH_USER = 100;//授权结果
    private RecyclerView recyclerView;
    private PopupWindow selectWindow; //删除对话窗
    private View selectView;
    private BoundBraAdapter adapter;
    /**
     * Adapter index of the row last long-pressed; the popup actions and the unbind and rename
     * callbacks all read it.
     */
    private int selectPosition;
    private BoundDeviceListPresenter boundDeviceListPresenter;
    private DeviceUnbindPresenter deviceUnbindPresenter;
    private UpdateDeviceInfoPresenter updateDeviceInfoPresenter;
    /**
     * The same list object handed to the adapter on the first load; the item click and long-click
     * listeners index into it.
     */
    private List<Device> deviceList;
    private String updateDeviceName;//临时缓存新修改的设备名
    /**
     * 获取智能电动床列表
     */
    private void getBedList(){
        // The argument 7 is passed through unchanged; the list comes back through
        // setBoundDeviceList and failures through onError.
        boundDeviceListPresenter.getBoundDeviceList(7);
    }


    /**
     * Builds a fresh popup on every call and places it by the row held in selectView, so the
     * long-press handler must set selectView first.
     */
    private void showDeletePopupWindow(){
        //加载弹出框的布局
        View contentView = getLayoutInflater().inflate(R.layout.dialog_device_set, null);

        TextView tvDelete = (TextView) contentView.findViewById(R.id.tv_delete);
        // All three actions report to this activity's onClick, which tells them apart by view id.
        tvDelete.setOnClickListener(this);
        TextView tvRename = (TextView) contentView.findViewById(R.id.tv_rename);
        tvRename.setOnClickListener(this);
        //电动床授权
        TextView tvAuth = (TextView)contentView.findViewById(R.id.tv_auth);
        tvAuth.setVisibility(View.VISIBLE);
        tvAuth.setOnClickListener(this);
        selectWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        selectWindow.setAnimationStyle(R.style.popup_window_anim);
        // 设置背景颜色
        selectWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        // 设置可以获取焦点
        selectWindow.setFocusable(true);
        // 设置可以触摸弹出框以外的区域
        selectWindow.setOutsideTouchable(true);
        // 更新popupwindow的状态
        selectWindow.update();
        int[] location = ViewLocationUtil.calculatePopupLocation(selectView,contentView);
        int offsetY = DensityUtil.dp2px(this,100.0F);
        // The location computed for the popup is moved left on the x axis by 100 dp, held in
        // offsetY; at a density of 3 that is 300 px, so an x of 500 becomes 200. The result is
        // measured from the window's top-left corner because of START | TOP.
        location[0] = location[0] - offsetY;
        selectWindow.showAtLocation(selectView, Gravity.START | Gravity.TOP, location[0],
                location[1]);
        // Dismissal, from an action or from a touch outside the popup, restores the white
        // background that the long press replaced with gray.
        selectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(selectView!=null)
                    selectView.setBackgroundResource(R.drawable.shape_white_rectangle);
            }
        });
    }


    private void unbindDevice(String macAddress){
        // The MAC address picks the device to unbind; the reply arrives in onSuccess or onError.
        deviceUnbindPresenter.unbind(macAddress);
    }


    private void updateDeviceInfo(int deviceId,String newName){
        // The value 3 is passed through unchanged; the reply arrives in setUpdateResult.
        updateDeviceInfoPresenter.updateDeviceInfo(deviceId,newName, 3);
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancelled authorization, leaves the list as it is.
        if(requestCode == REQUEST_AUTH_USER && resultCode == Activity.RESULT_OK){
            getBedList();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_top_bar_right://添加智能电动床
                startActivity(new Intent(this,AddElectricBedActivity.class));
                break;
            case R.id.tv_auth:
                // Each popup action dismisses the window first, and the dismiss listener then
                // resets the row background.
                selectWindow.dismiss();
                Device authDevice = adapter.getItem(selectPosition);
                Intent intent  = new Intent(this, BraAuthActivity.class);
                intent.putExtra("device",authDevice);
                // A RESULT_OK reply under REQUEST_AUTH_USER makes onActivityResult reload the
                // list.
                startActivityForResult(intent,REQUEST_AUTH_USER);
                break;
            case R.id.tv_delete:
                selectWindow.dismiss();
                unbindDevice(adapter.getItem(selectPosition).getMacAddress());
                break;
            case R.id.tv_rename:
                selectWindow.dismiss();
                final Device device = adapter.getItem(selectPosition);
                // When productName is null the dialog starts with the model name instead.
                String name = device.getProductName()==null?device.getModels():device.getProductName();
                final DeviceRenameDialog dialog = new DeviceRenameDialog(this,name);
                dialog.setOnDeviceNameChangeListener(new DeviceRenameDialog.OnDeviceNameChangeListener() {
                    @Override
                    public void onNameChange(String name) {
                        // The name is cached because setUpdateResult receives only a success flag
                        // and a message, and it copies this cached name into the row on success.
                        updateDeviceName = name;
                        updateDeviceInfo(device.getId(),name);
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
        // Setting the layout before the base onCreate means any view lookups the base class makes
        // during its own onCreate already find these views.
        setContentView(R.layout.activity_pillow_list);
        super.onCreate(savedInstanceState);

        boundDeviceListPresenter = new BoundDeviceListPresenter(this);
        // The list presenter is also stored in the inherited presenter field; onDestroy detaches
        // only the unbind and update presenters.
        this.presenter = boundDeviceListPresenter;
        this.boundDeviceListPresenter.attachView(this);
        getBedList();

        deviceUnbindPresenter = new DeviceUnbindPresenter(this);
        deviceUnbindPresenter.attachView(this);

        updateDeviceInfoPresenter = new UpdateDeviceInfoPresenter(this);
        updateDeviceInfoPresenter.attachView(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deviceUnbindPresenter.detachView(this);
        updateDeviceInfoPresenter.detachView(this);
    }

    @Override
    public void onError(String message, int type) {
        showToast(message);
    }

    @Subscribe
    @Override
    public void onEventMainThread(EventType event) {
        // Only BIND_DEVICE_SUCCESS triggers a reload; other events are ignored.
        switch (event){
            case BIND_DEVICE_SUCCESS:
                getBedList();
                break;
        }
    }

    @Override
    public void onSuccess() {//解绑成功
        showToast("解绑成功");
        deviceList.remove(selectPosition);
        adapter.notifyItemRemoved(selectPosition);
        EventBus.getDefault().post(EventType.UNBIND_DEVICE_SUCCESS);
    }


    @Override
    public void setBoundDeviceList(List<Device> devices) {
        // Only the first result builds the adapter, layout manager, divider and listeners; later
        // results reuse the adapter.
        if(adapter==null) {
            // Reversed in place, so the list shows the incoming entries back to front; for [A, B,
            // C] the rows read C, B, A.
            Collections.reverse(devices);
            deviceList = devices;
            adapter = new BoundBraAdapter(this, deviceList);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new DividerDecoration(this, R.color.gray, 5));
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(ElectricBedListActivity.this, ElectricBedActivity.class);
                    // The tapped Device goes to ElectricBedActivity under the key "device".
                    intent.putExtra("device", (Serializable) deviceList.get(position));
                    startActivity(intent);
                }
            });
            adapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(View view, final int position) {
                    // Rows whose userType is anything other than BIND_USER, including null, ignore
                    // the long press and open no popup.
                    String userType = deviceList.get(position).getUserType();
                    //只有管理员能进行解绑操作
                    if ("BIND_USER".equals(userType)) {
                        selectPosition = position;
                        selectView = view;
                        // The row stays gray while its popup is open; the dismiss listener turns
                        // it white again.
                        view.setBackgroundResource(R.drawable.shape_gray_rectangle);
                        showDeletePopupWindow();
                    }
                }
            });
        } else {
            // On refresh the adapter is cleared and refilled with the incoming list reversed in
            // place, as on the first load.
            adapter.clear();
            Collections.reverse(devices);
            adapter.addData(devices);
        }

    }


    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("智能电动床");
        iv_left.setVisibility(View.VISIBLE);
        // Taps on this right-hand header entry reach onClick as ll_top_bar_right, which opens
        // AddElectricBedActivity.
        tv_right.setText("添加");
        tv_right.setVisibility(View.VISIBLE);
    }


    @Override
    public void setUpdateResult(boolean success, String str) {
        if(success){
            showToast("修改成功");
            // Only the local item is renamed, using the cached updateDeviceName; the list is not
            // fetched again.
            adapter.getItem(selectPosition).setProductName(updateDeviceName);
            adapter.notifyItemChanged(selectPosition);//模拟更新成功
        }else {
            // TextUtils.isEmpty covers both null and empty messages, and both fall back to the
            // generic failure toast.
            if(TextUtils.isEmpty(str)){
                showToast("修改失败");
            }else {
                showToast(str);
            }
        }
    }
}
