/*
 * Shows the bound devices of one type in a list and lets the user open, unbind or rename each one.
 * BoundDeviceListPresenter loads the list into setBoundDeviceList, which builds the adapter once
 * and refills it on later loads. A long press records the row's position and view, then opens a
 * popup whose delete and rename buttons come back through onClick. The unbind and rename results
 * arrive later in onSuccess and setUpdateResult, which use that same recorded position. A
 * BIND_DEVICE_SUCCESS event reloads the list.
 */
package com.hj.app.combest.ui.device.pillow;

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
import com.hj.app.combest.adapter.BoundPillowAdapter;
import com.hj.app.combest.adapter.base.BaseAdapter;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.biz.device.presenter.BoundDeviceListPresenter;
import com.hj.app.combest.biz.device.presenter.DeviceUnbindPresenter;
import com.hj.app.combest.biz.device.presenter.UpdateDeviceInfoPresenter;
import com.hj.app.combest.biz.device.view.IDeviceListView;
import com.hj.app.combest.biz.device.view.IUpdateDeviceInfoView;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.ui.dialog.DeviceRenameDialog;
import com.hj.app.combest.util.DensityUtil;
import com.hj.app.combest.util.ViewLocationUtil;
import com.zalneto.wzmrecyclerview.Divider.DividerDecoration;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.common.EventType;

public class PillowListActivity extends BaseActivity implements IDeviceListView, IUpdateDeviceInfoView {

	private BoundPillowAdapter adapter;
	private RecyclerView recyclerView;
	private List<Device> deviceList;
	private String updateDeviceName;
	/**
	 * Row view highlighted by the last long press; the popup's dismiss listener restores its
	 * background.
	 */
	private View selectView;
	/**
	 * Set only by a long press and read by delete, rename and both result callbacks, so only one
	 * row can be acted on at a time.
	 */
	private int selectPosition;
	private BoundDeviceListPresenter boundDeviceListPresenter;
	private DeviceUnbindPresenter deviceUnbindPresenter;
	private UpdateDeviceInfoPresenter updateDeviceInfoPresenter;
	private PopupWindow selectWindow;

	@Override
	public void initData() {

	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initViews() {

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {
			case R.id.ll_top_bar_right:
				Intent intent = new Intent(this, FindPillowActivity.class);
				// The same constant 4 is passed to getBoundDeviceList and updateDeviceInfo, so it
				// must stay in step with those calls.
				intent.putExtra("deviceId", 4);
				startActivity(intent);
				break;
			case R.id.tv_delete:

				// Dismissing the popup also runs its OnDismissListener, which resets the
				// highlighted row.
				selectWindow.dismiss();
				Device device = adapter.getItem(selectPosition);
				unbindDevice(device.getMacAddress());
				break;
			case R.id.tv_rename:

				selectWindow.dismiss();
				Device selectedDevice = adapter.getItem(selectPosition);
				// Falls back to the model string when the device has no product name yet.
				String deviceName = selectedDevice.getProductName() == null ? selectedDevice.getModels() : selectedDevice.getProductName();
				DeviceRenameDialog renameDialog = new DeviceRenameDialog(this, deviceName);
				renameDialog.setOnDeviceNameChangeListener(new DeviceRenameDialog.OnDeviceNameChangeListener() {

					@Override
					public void onNameChange(String newName) {

						// The new name is kept in a field because setUpdateResult receives only a
						// flag and a message, not the name.
						PillowListActivity.this.updateDeviceName = newName;
						updateDeviceInfo(selectedDevice.getId(), newName);
					}

					@Override
					public void cancel() {

					}
				});
				renameDialog.show();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_pillow_list);
		super.onCreate(savedInstanceState);
		boundDeviceListPresenter = new BoundDeviceListPresenter(this);
		presenter = boundDeviceListPresenter;
		boundDeviceListPresenter.attachView(this);
		// The list request is made right away; the unbind and update presenters are created
		// afterward because they are only used after user actions.
		getPillowList();
		deviceUnbindPresenter = new DeviceUnbindPresenter(this);
		deviceUnbindPresenter.attachView(this);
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
	public void onError(String msg, int errorCode) {

		showToast(msg);
	}

	@Override
	@Subscribe
	public void onEventMainThread(EventType event) {

		switch (event) {
			case BIND_DEVICE_SUCCESS:

				// On a reload the adapter already exists, so setBoundDeviceList takes its else
				// branch and refills the rows in place.
				getPillowList();
				break;
		}
	}

	@Override
	public void onSuccess() {

		showToast("解绑成功");
		// Removes the row recorded at long press; if another long press happened before this
		// callback, a different row would be removed.
		deviceList.remove(selectPosition);
		adapter.notifyItemRemoved(selectPosition);
		// Broadcasts the unbind so other subscribers can react.
		EventBus.getDefault().post(EventType.UNBIND_DEVICE_SUCCESS);
	}

	@Override
	public void setBoundDeviceList(List<Device> deviceList) {

		if (adapter == null) {
			// Reverses the caller's list in place, e.g. [A, B, C] becomes [C, B, A], which puts A
			// at position 2.
			Collections.reverse(deviceList);
			this.deviceList = deviceList;
			adapter = new BoundPillowAdapter(this, this.deviceList);
			recyclerView.setLayoutManager(new LinearLayoutManager(this));
			recyclerView.setAdapter(adapter);
			// The divider is added only in this first-load branch; adding it on every reload would
			// stack extra dividers.
			recyclerView.addItemDecoration(new DividerDecoration(this, R.color.gray, 5));
			adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {

				@Override
				public void onItemClick(View view, int position) {

					Intent intent = new Intent(PillowListActivity.this, NewPillowActivity.class);
					intent.putExtra("device", deviceList.get(position));
					startActivity(intent);
				}
			});
			adapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener() {

				@Override
				public void onItemLongClick(View view, int position) {

					selectPosition = position;
					selectView = view;
					view.setBackgroundResource(R.drawable.shape_gray_rectangle);
					// The highlight set just above is cleared again when the popup is dismissed.
					showDeletePopupWindow();
				}
			});
		}
		else {
			adapter.clear();
			// Later loads are reversed before being shown, as the first load is.
			Collections.reverse(deviceList);
			adapter.addData(deviceList);
		}
	}

	@Override
	public void setHeader() {

		super.setHeader();
		tv_title.setText("智酣枕");
		iv_left.setVisibility(View.VISIBLE);
		tv_right.setText("添加");
		tv_right.setVisibility(View.VISIBLE);
	}

	@Override
	public void setUpdateResult(boolean result, String msg) {

		if (result) {
			showToast("修改成功");
			adapter.getItem(selectPosition).setProductName(updateDeviceName);
			adapter.notifyItemChanged(selectPosition);
		}
		else {
			if (TextUtils.isEmpty(msg)) {
				showToast("修改失败");
			}
			else {
				showToast(msg);
			}
		}
	}

	private void getPillowList() {

		boundDeviceListPresenter.getBoundDeviceList(4);
	}

	private void showDeletePopupWindow() {

		// A new popup is built on every long press, and the new window replaces the earlier one in
		// selectWindow.
		View contentView = getLayoutInflater().inflate(R.layout.dialog_device_set, null);
		TextView tv_delete = contentView.findViewById(R.id.tv_delete);
		TextView tv_rename = contentView.findViewById(R.id.tv_rename);
		tv_delete.setOnClickListener(this);
		tv_rename.setOnClickListener(this);
		selectWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		selectWindow.setAnimationStyle(R.style.popup_window_anim);
		// A background drawable together with outside-touchable lets a tap outside the popup
		// dismiss it.
		selectWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
		selectWindow.setFocusable(true);
		selectWindow.setOutsideTouchable(true);
		selectWindow.update();
		// loc holds the x and y position computed from the pressed row and the popup's content
		// view.
		int[] loc = ViewLocationUtil.calculatePopupLocation(selectView, contentView);
		int offsetX = DensityUtil.dp2px(this, 100.0F);
		// Moves the popup left by 100dp, converted to pixels for this screen.
		loc[0] -= offsetX;
		// With TOP | START gravity, loc[0] and loc[1] are offsets from the window's top-left
		// corner.
		selectWindow.showAtLocation(selectView, Gravity.TOP | Gravity.START, loc[0], loc[1]);
		selectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				if (selectView != null) {
					selectView.setBackgroundResource(R.drawable.shape_white_rectangle);
				}
			}
		});
	}

	private void unbindDevice(String macAddress) {

		deviceUnbindPresenter.unbind(macAddress);
	}

	private void updateDeviceInfo(int deviceId, String name) {

		updateDeviceInfoPresenter.updateDeviceInfo(deviceId, name, 4);
	}
}
