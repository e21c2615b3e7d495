/*
 * Lists the purifiers bound to the current account and handles adding, renaming, deleting and
 * sharing them. Each server call is a PurifierCommandTask tagged with a request code: 30001 lists,
 * 40003 deletes, 40001 renames and 60001 looks up a QR code. The Result comes back to updateUI,
 * which branches first on the result code and then on the request code. The list is loaded in
 * onCreate and again on each BIND_DEVICE_SUCCESS event. Tapping an online device opens
 * PurifierActivity, while long-pressing an owned device stores selectPosition and selectView and
 * opens a popup whose actions read those fields. The top-bar button starts a QR scan after a
 * permission check, and a complete lookup opens RestoreDeviceActivity.
 */
package com.hj.app.combest.ui.device.purifier;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.BoundPurifierAdapter;
import com.hj.app.combest.adapter.base.BaseAdapter;
import com.hj.app.combest.biz.device.presenter.PurifierBindPresenter;
import com.hj.app.combest.device.purifier.PurifierAccount;
import com.hj.app.combest.device.purifier.PurifierCommandTask;
import com.hj.app.combest.device.purifier.PurifierRequestBuilder;
import com.hj.app.combest.ui.dialog.DeviceRenameDialog;
import com.hj.app.combest.util.DensityUtil;
import com.hj.app.combest.util.PermissionChecker;
import com.hj.app.combest.util.ViewLocationUtil;
import com.miot.android.Result;
import com.miot.orm.Pu;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

import app.common.EventType;

import config.ZxingScanConfig;

public class PurifierListActivity extends BasePurifierActivity {

    private RecyclerView            recyclerView;

    private PopupWindow             selectWindow;
    private View                    selectView;
    private BoundPurifierAdapter    purifierAdapter;
    private PurifierBindPresenter   purifierBindPresenter;
    /**
     * Holds the rows in reverse of the server order; on the first load it is replaced by the list
     * handed to the adapter.
     */
    private ArrayList<Pu>           puList             = new ArrayList<>();
    /**
     * The index of the long-pressed row; the delete and rename actions and their 40003 and 40001
     * success handlers all read it, so it must still point at the same row when the reply arrives.
     */
    private int                     selectPosition;
    /**
     * Keeps the name typed in the rename dialog until the 40001 success handler applies it to the
     * row.
     */
    private String                  updateDeviceName;

    /**
     * Pairs the scan launched in goScan with its result in onActivityResult.
     */
    private static final int        REQUEST_CODE_SCAN  = 200;
    /**
     * Request code for the camera and storage permission request made in doScanQRCode.
     */
    private static final int        PERMISSION_REQUEST_CAMERA = 100;

    @Override
    public void initViews() {
        super.initViews();
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a scan that finished with RESULT_OK and returned data is handled.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra("codedContent");
                // 取二维码内容中最后一个"="之后的部分
                if (content.contains("=")) {
                    // For example, "a=1=XYZ" yields "XYZ", which is sent to the server for lookup.
                    content = content.substring(content.lastIndexOf("=") + 1);
                    getQRCodeInfo(content);
                } else {
                    showToast("二维码错误，请重新扫描");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_top_bar_right:
                doScanQRCode();
                break;
            case R.id.tv_auth:
                // Every popup action dismisses the popup first, and the dismiss listener restores
                // the row background.
                selectWindow.dismiss();
                Intent intent = new Intent(this, PurifierShareActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_delete:
                selectWindow.dismiss();
                // Only the server record is deleted here; the unbind follows in the 40003 success
                // branch.
                deleteDevice(purifierAdapter.getItem(selectPosition).getId());
                break;
            case R.id.tv_rename:
                selectWindow.dismiss();
                // The row is captured now, so the rename callback updates the device chosen before
                // the dialog opened.
                final Pu device = purifierAdapter.getItem(selectPosition);
                DeviceRenameDialog deviceRenameDialog = new DeviceRenameDialog(this, device.getName());
                deviceRenameDialog.setOnDeviceNameChangeListener(new DeviceRenameDialog.OnDeviceNameChangeListener() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void onNameChange(String name) {
                        updateDeviceName = name;
                        updateDeviceName(device.getId(), name);
                    }
                });
                deviceRenameDialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_purifier_list);
        super.onCreate(savedInstanceState);
        // The presenter is created after the list request; it is first needed for unbinding in the
        // 40003 success branch.
        getPuList();
        purifierBindPresenter = new PurifierBindPresenter(this);
        presenter = purifierBindPresenter;
        purifierBindPresenter.attachView(this);
    }

    @Override
    @Subscribe
    public void onEventMainThread(EventType event) {
        // A device bound on another screen triggers a full reload of the list.
        switch (event) {
            case BIND_DEVICE_SUCCESS:
                getPuList();
                break;
        }
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("空气净化器");
        iv_left.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.icon_add);
        iv_right.setVisibility(View.VISIBLE);
    }

    @Override
    protected void updateUI(Object obj, int requestCode) throws Exception {
        Result result = (Result) obj;
        Log.e("--", result.toString());
        // Result code 1 means success; any other code shows a failure toast chosen by request
        // code, and request codes not listed are ignored.
        switch (result.getCode()) {
            case 1:
                switch (requestCode) {
                    case 30001:
                        JSONArray jsonArray = new JSONArray(result.getData().toString());
                        ArrayList<Pu> puList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                            Pu pu = new Pu();
                            pu.setName(jsonObject.getString("name"));
                            pu.setId(jsonObject.getString("puId"));
                            pu.setMaccode(jsonObject.getString("maccode"));
                            pu.setState(Integer.parseInt(jsonObject.getString("state")));
                            String cuId = jsonObject.getString("cuId");
                            // Share is 2 when the device's cuId matches the signed-in account,
                            // that is, the device is owned; otherwise it is 1, and long presses on
                            // it are ignored.
                            pu.setShare((PurifierAccount.getCuId().equals(cuId) ? 2 : 1));
                            String location = jsonObject.getString("location");
                            // location is comma-separated; the first part starting with "city"
                            // supplies the text after its first ":", so "province:A,city:B" gives
                            // "B"; if no part matches, the location stays unset.
                            for (String s : location.split(",")) {
                                if (s.startsWith("city")) {
                                    pu.setLocation(s.split(":")[1]);
                                    break;
                                }
                            }
                            puList.add(pu);
                        }
                        updateDeviceList(puList);
                        break;
                    case 40003:
                        showToast("解绑成功");
                        // The maccode is read before the row is removed; the part before the first
                        // "_" is what gets unbound, so "AB12_3" becomes "AB12".
                        String maccode = this.puList.get(selectPosition).getMaccode();
                        maccode = maccode.substring(0, maccode.indexOf("_"));
                        deviceUnbind(maccode);
                        // The row is removed from the list and the adapter is told about the same
                        // index, so the view stays in step with the list.
                        this.puList.remove(selectPosition);
                        purifierAdapter.notifyItemRemoved(selectPosition);
                        // Tells other screens that a device was removed.
                        EventBus.getDefault().post(EventType.UNBIND_DEVICE_SUCCESS);
                        break;
                    case 40001:
                        showToast("修改成功");
                        // The new name is written into the adapter's item at selectPosition and
                        // only that row is redrawn.
                        purifierAdapter.getItem(selectPosition).setName(updateDeviceName);
                        purifierAdapter.notifyItemChanged(selectPosition);
                        break;
                    case 60001:
                        String data = result.getData().toString();
                        JSONObject jsonObject = new JSONObject(data);
                        String modelId = jsonObject.getString("modelId");
                        String kindId = jsonObject.getString("kindId");
                        String kindName = jsonObject.getString("kindName");
                        String fcMode = jsonObject.getString("fcMode");
                        String qrCode = jsonObject.getString("qrcode");
                        // getString throws if a key is missing, and any empty field rejects the
                        // scan before any screen is opened.
                        if (TextUtils.isEmpty(modelId) || TextUtils.isEmpty(kindId) || TextUtils.isEmpty(kindName) || TextUtils.isEmpty(fcMode) || TextUtils.isEmpty(qrCode)) {
                            showToast("请扫描正确的二维码");
                            return;
                        }
                        showToast("获取二维码信息成功 : \n" + result.getData().toString());
                        // The next step, RestoreDeviceActivity, receives the model, kind, mode and
                        // QR code.
                        Intent intent = new Intent(this, RestoreDeviceActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("modelId", modelId);
                        bundle.putString("kindId", kindId);
                        bundle.putString("kindName", kindName);
                        bundle.putString("fcMode", fcMode);
                        bundle.putString("qrCode", qrCode);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                }
                break;
            default:
                Log.e("--", result.getCode() + "");
                Log.e("--", result.getMsg());
                switch (requestCode) {
                    case 30001:
                        showToast("获取设备列表失败 : \n" + result.getMsg());
                        break;
                    case 40003:
                        showToast("删除设备失败 : \n" + result.getMsg());
                        break;
                    case 40001:
                        showToast("设备改名失败 : \n" + result.getMsg());
                        break;
                    case 60001:
                        showToast("获取二维码信息失败 : \n" + result.getMsg());
                        break;
                }
                break;
        }
    }


    /************************************
     ************* 私有方法 ***************
     ************************************/

    private void showDeletePopupWindow() {
        // Builds a new popup on each long press, anchored to the pressed row, with delete, rename
        // and the authorisation action shown.
        View view = getLayoutInflater().inflate(R.layout.dialog_device_set, null);
        TextView delete = view.findViewById(R.id.tv_delete);
        delete.setOnClickListener(this);
        TextView rename = view.findViewById(R.id.tv_rename);
        rename.setOnClickListener(this);
        TextView auth = view.findViewById(R.id.tv_auth);
        auth.setVisibility(View.VISIBLE);
        auth.setOnClickListener(this);
        selectWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectWindow.setAnimationStyle(R.style.popup_window_anim);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#F8F8F8"));
        selectWindow.setBackgroundDrawable(colorDrawable);
        selectWindow.setFocusable(true);
        selectWindow.setOutsideTouchable(true);
        selectWindow.update();
        // The position is computed from the pressed row and the popup content, then moved left by
        // 100 dp converted to pixels.
        int[] locations = ViewLocationUtil.calculatePopupLocation(selectView, view);
        int offset = DensityUtil.dpToPx(this, 100.0F);
        locations[0] -= offset;
        selectWindow.showAtLocation(selectView, Gravity.TOP | Gravity.START, locations[0], locations[1]);
        // Undoes the gray background that the long press set on the row.
        selectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (selectView != null) {
                    selectView.setBackgroundResource(R.drawable.shape_white_rectangle);
                }
            }
        });
    }

    private void updateDeviceList(ArrayList<Pu> puList) {
        // The adapter, layout manager, divider and listeners are set up only on the first load, so
        // later reloads swap the data without adding the divider again.
        if (purifierAdapter == null) {
            // The list is reversed in place, so the newest server entries show first if the server
            // returns them oldest first.
            Collections.reverse(puList);
            this.puList = puList;
            purifierAdapter = new BoundPurifierAdapter(this, this.puList);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(purifierAdapter);
            recyclerView.addItemDecoration(new com.zalneto.wzmrecyclerview.Divider.DividerDecoration(PurifierListActivity.this, R.color.gray, 5));
            purifierAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Pu device = PurifierListActivity.this.puList.get(position);
                    // State 0 means the device is offline, and it cannot be opened.
                    if (device.getState() == 0) {
                        showToast("当前设备处于离线状态");
                        return;
                    }
                    Intent intent = new Intent(PurifierListActivity.this, PurifierActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("puId", device.getId());
                    bundle.putString("city", device.getLocation());
                    bundle.putString("name", device.getName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            purifierAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(View view, int position) {
                    Pu device = PurifierListActivity.this.puList.get(position);
                    if (device.getShare() == 1) {
                        // 分享的设备长按无操作
                        return;
                    }
                    // Both fields are stored before the popup opens, because its actions and the
                    // server replies read them later.
                    selectPosition = position;
                    selectView = view;
                    view.setBackgroundResource(R.drawable.shape_gray_rectangle);
                    showDeletePopupWindow();
                }
            });
        } else {
            // On reload the fresh list is reversed before it is added, as on the first load.
            purifierAdapter.clear();
            Collections.reverse(puList);
            this.purifierAdapter.addData(puList);
        }
    }

    private void deleteDevice(String puId) {
        // The reply is tagged 40003; the row is removed and the device unbound only after a
        // successful reply.
        PurifierCommandTask commandTask = new PurifierCommandTask(miotlinkPlatform, 40003, handler);
        Map<String, Object> params = PurifierRequestBuilder.buildDeviceParams(puId);
        commandTask.execute(params);
    }

    private void deviceUnbind(String maccode) {
        // The presenter unbinds by the maccode prefix taken in the 40003 branch.
        purifierBindPresenter.unbind(maccode);
    }

    private void updateDeviceName(String puId, String name) {
        // The reply is tagged 40001; the row shows the new name only after a successful reply.
        PurifierCommandTask commandTask = new PurifierCommandTask(miotlinkPlatform, 40001, handler);
        Map<String, Object> params = PurifierRequestBuilder.buildRenameParams(puId, name);
        commandTask.execute(params);
    }

    private void getPuList() {
        // Requests every device for the signed-in user; the reply is tagged 30001 and handled by
        // updateDeviceList.
        PurifierCommandTask commandTask = new PurifierCommandTask(miotlinkPlatform, 30001, handler);
        Map<String, Object> params = PurifierRequestBuilder.buildUserParams();
        commandTask.execute(params);
    }

    private void getQRCodeInfo(String qrcode) {
        // The reply is tagged 60001 and must carry modelId, kindId, kindName, fcMode and qrcode.
        PurifierCommandTask commandTask = new PurifierCommandTask(miotlinkPlatform, 60001, handler);
        Map<String, Object> params = PurifierRequestBuilder.buildQrCodeParams(qrcode);
        commandTask.execute(params);
    }



    private void doScanQRCode() {

        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        String[] permissionArray = permissions.toArray(new String[permissions.size()]);
        // 检查用户的权限
        PermissionChecker permissionChecker = new PermissionChecker(this);
        // The scan starts only when camera and storage access are both already granted; otherwise
        // permissions are requested under code 100.
        if (permissionChecker.lacksAnyPermission(permissionArray)) {
            ActivityCompat.requestPermissions(this, permissionArray, PERMISSION_REQUEST_CAMERA);
        } else {
            goScan();
        }
    }

    private void goScan() {
        Intent intent = new Intent(PurifierListActivity.this, CaptureActivity.class);
        ZxingScanConfig config = new ZxingScanConfig();
        // The beep is turned off, and the config is passed to the scanner under "zxingConfig"; the
        // scanned text returns to onActivityResult under REQUEST_CODE_SCAN.
        config.setPlayBeep(false);
        intent.putExtra("zxingConfig", config);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }
}
