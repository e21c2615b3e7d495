/*
 * Base page for electric-bed fragments hosted inside a screen that owns the MQTT binding. The host
 * hands in the bed with setDevice and the binder with setMqttBinder. setDevice derives the
 * footboard address, the double-bed flag and the bound-user flag, which ifCanSendMsg and
 * showOfflineDialog read. The layout comes from setLayoutResourceId, after which initData,
 * initView and setListener run in that order. EventBus delivers connection states and bed reports
 * on the main thread, routed to updateViewByOffline and updateViewByReportData.
 */
package com.hj.app.combest.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hj.app.combest.bean.ElectricBedNodeBean;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.device.mqtt.ConnectionEvent;
import com.hj.app.combest.device.mqtt.MqttService;
import com.hj.app.combest.ui.device.electricbed.utils.ElectricBedUtil;
import com.hj.app.combest.ui.dialog.MattressOfflineDialog;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.view.WaitDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基础的电动床fragment
 */

public abstract class BaseElectricBedFragment extends Fragment implements View.OnClickListener {

    public final String TAG = getClass().getSimpleName();

    /**
     * Captured in onAttach and null before it; the dialogs and toasts use it, so they need an
     * attached fragment.
     */
    protected FragmentActivity mActivity;
    protected LayoutInflater mInflater;
    protected View mRootView;


    private MattressOfflineDialog offlineDialog;
    private WaitDialog progressDialog;
    private MqttService.LocalBinder mqttBinder;
    /**
     * 当前的底栏地址, 如复位等操作需要
     */
    private String audioMacAddress = "";
    /**
     * 是否是双床尾类型
     */
    private boolean mDoubleBed = true;
    /**
     * 是否绑定账号 false:否
     */
    private boolean mBinder;
    /**
     * Stays null until setDevice; showOfflineDialog reads its heat service, so it fails if
     * setDevice was never called.
     */
    private Device device;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.mInflater = inflater;
        mRootView = inflater.inflate(setLayoutResourceId(), container, false);
        // getArguments is null when the fragment was created without arguments, and initData
        // receives that null as is.
        initData(getArguments());
        initView();
        setListener();
        // Registers on each view creation; onDestroyView unregisters, so a rebuilt view registers
        // once.
        EventBus.getDefault().register(this);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * 初始化页面元素
     */
    protected void initView() {

    }

    /**
     * 设置监听器
     */
    protected void setListener() {

    }

    /**
     * 初始化数据
     *
     * @param args
     */
    protected void initData(Bundle args) {
    }

    /**
     * 设置布局文件
     *
     * @return
     */
    protected abstract int setLayoutResourceId();


    /**
     * 获取对应View
     *
     * @param id View的id
     * @return View 对象
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        // Returns null before onCreateView has inflated the root. The cast is unchecked, so asking
        // for the wrong view type fails at the caller's assignment.
        if (mRootView == null) {
            return null;
        }

        return (T) mRootView.findViewById(id);
    }

    /**
     * 当设备不在线时
     */
    protected abstract void updateViewByOffline();

    /**
     * 当接收到上报时间时执行
     *
     * @param bean
     */
    protected abstract void updateViewByReportData(ElectricBedNodeBean bean);

    /**
     * 隐藏底栏Dialog
     */
    public void hideOfflineDialog() {
        if (offlineDialog != null && offlineDialog.isShowing()) offlineDialog.dismiss();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * 是否可以发送控制指令
     *
     * @return true:可以发送否则程序内部按需显示提示等操作，不能发送
     */
    protected boolean ifCanSendMsg() {
        // Online returns true with no side effect. Offline with mBinder true shows the offline
        // dialog; offline with mBinder false, including before setDevice, shows a toast. Both
        // offline cases return false.
        boolean canControlMode = ElectricBedUtil.isDeviceOnline();
        if (canControlMode) {
            return true;
        } else {
            if (mBinder) {//已经绑定的设备，直接显示离线Dialog
                showOfflineDialog();
            } else {
                showToast("电动床不在线");
            }
            return false;
        }
    }

    public String getAudioMacAddress() {
        return audioMacAddress;
    }

    public Device getDevice() {
        return device;
    }

    public boolean ismBinder() {
        return mBinder;
    }

    /**
     * 检测电动床是否在线
     *
     * @return
     */
    public boolean ismDeviceOnline() {
        return ElectricBedUtil.isDeviceOnline();
    }

    public boolean ismDoubleBed() {
        return mDoubleBed;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConnectionEvent connectStatus) {
        Log.d(TAG, "connectStatus=" + connectStatus);
        // CONNECT_FAIL, DEVICE_OFFLINE and DEVICE_CONNECTION_LOST all redraw the page as offline;
        // DISCONNECT is only logged and any other state is ignored.
        switch (connectStatus) {
            case CONNECT_FAIL:
                updateViewByOffline();
                break;
            case DISCONNECT://断开连接
                Log.d(TAG, "DISCONNECT:断开Mqtt服务器连接");
                break;
            case DEVICE_OFFLINE:
                updateViewByOffline();
                break;
            case DEVICE_CONNECTION_LOST:
                updateViewByOffline();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ElectricBedNodeBean bean) {
        updateViewByReportData(bean);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters early while the host activity finishes; otherwise onDestroyView does it.
        if (getActivity().isFinishing() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the concrete class name each time the page resumes.
        Class aClass = getClass();
        Log.d("当前的Fragment", aClass.getName() + "$(" + aClass.getSimpleName() + ".java:1)");
    }

    /**
     * 发送数据
     *
     * @param data
     */
    public void publish(byte[] data) {
        // The binder comes only from setMqttBinder; until the host calls it, data is logged and
        // dropped.
        if (mqttBinder != null) {
            mqttBinder.sendData(data);
        } else {
            Log.e(TAG, "未获取mqttBinder对象,请先调用bindMqttService()方法初始化");
        }
    }

    /**
     * The device must be non-null, because its fields are read right away.
     */
    public void setDevice(Device device) {
        this.device = device;
        audioMacAddress = device.getAudioMacAddress();
        // A mattress type of exactly 2 marks a double bed; before setDevice the flag defaults to
        // true.
        mDoubleBed = device.getMattressType() == 2;
        // Only the exact user type BIND_USER counts as bound; calling equals on the constant makes
        // a null type count as unbound.
        mBinder = "BIND_USER".equals(device.getUserType());
    }

    public void setMqttBinder(MqttService.LocalBinder mqttBinder) {
        // The host passes the binder from its own service connection, because this fragment never
        // binds the service itself.
        this.mqttBinder = mqttBinder;
    }

    /**
     * 显示底栏Dialog
     */
    public void showOfflineDialog() {
        if (offlineDialog == null) {
            // Built once from the values present at the first call, so later setDevice calls do
            // not change this dialog.
            offlineDialog = new MattressOfflineDialog(mActivity, mDoubleBed, true, audioMacAddress, "电动床", device.getHeatService());
        }
        if (!offlineDialog.isShowing() && !mActivity.isFinishing()) offlineDialog.show();
    }

    public void showProgressDialog() {
        if (progressDialog == null) progressDialog = new WaitDialog(mActivity, "正在连接电动床，请稍候...");
        if (!progressDialog.isShowing() && !mActivity.isFinishing()) progressDialog.show();
    }

    public void showToast(String message) {
        // Toast failures are printed and swallowed so the caller continues.
        try {
            ToastUtil2.show(mActivity, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
