package com.hj.app.combest.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hj.app.combest.MyApplication;
import com.hj.app.combest.R;
import com.hj.app.combest.adapter.AddDeviceAdapter;
import com.hj.app.combest.adapter.BoundBraAdapter;
import com.hj.app.combest.adapter.DeviceCategoryAdapter;
import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.biz.device.bean.DeviceCategory;
import com.hj.app.combest.biz.device.bean.DeviceMacNoBean;
import com.hj.app.combest.biz.device.presenter.BoundDeviceListPresenter;
import com.hj.app.combest.biz.device.presenter.CheckDeviceBoundPresenter;
import com.hj.app.combest.biz.device.presenter.DeviceBindPresenter;
import com.hj.app.combest.biz.device.presenter.DeviceCategoryPresenter;
import com.hj.app.combest.biz.device.presenter.DeviceUnbindPresenter;
import com.hj.app.combest.biz.device.presenter.UpdateDeviceInfoPresenter;
import com.hj.app.combest.biz.device.view.ICheckBindView;
import com.hj.app.combest.biz.device.view.IDeviceListView;
import com.hj.app.combest.biz.device.view.IUpdateDeviceInfoView;
import com.hj.app.combest.biz.device.view.IUserDeviceView;
import com.hj.app.combest.ui.device.bra.BraListActivity;
import com.hj.app.combest.ui.device.electricbed.ElectricBedListActivity;
import com.hj.app.combest.ui.device.mattress.MattressListActivity;
import com.hj.app.combest.ui.device.pillow.PillowListActivity;
import com.hj.app.combest.ui.device.purifier.AirPurifierListActivity;
import com.hj.app.combest.ui.dialog.DeviceRenameDialog;
import com.hj.app.combest.ui.fragment.main.JoinFragment;
import com.hj.app.combest.ui.fragment.main.MineFragment;
import com.hj.app.combest.ui.fragment.main.NewsFragment;
import com.hj.app.combest.ui.fragment.main.ProductFragment;
import com.hj.app.combest.util.ToastUtil2;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.common.EventType;
import app.prefs.AppPrefs;
import config.ZxingScanConfig;
import service.ServiceLocator;

/**
 * 主界面：底部标签切换各个主页面。设备页(DeviceTab)的内容由本界面填充：设备分类、已绑定的分类和设备，
 * 扫码添加、重命名和解绑
 */
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener,
        IUserDeviceView, IDeviceListView {

    private static final int REQUEST_SCAN = 1;

    /**
     * 标签按钮id对应的页面
     */
    private final Map<Integer, Fragment> tabs = new LinkedHashMap<>();
    private Fragment current;

    private DeviceCategoryPresenter deviceCategoryPresenter;
    private BoundDeviceListPresenter boundDeviceListPresenter;
    private CheckDeviceBoundPresenter checkDeviceBoundPresenter;
    private DeviceBindPresenter deviceBindPresenter;
    private DeviceUnbindPresenter deviceUnbindPresenter;
    private UpdateDeviceInfoPresenter updateDeviceInfoPresenter;
    private View deviceView;
    private AddDeviceAdapter categoryAdapter;
    private BoundBraAdapter deviceAdapter;
    private final List<DeviceCategory> boundCategories = new ArrayList<>();
    /**
     * 正在扫码添加的设备分类和扫到的MAC地址
     */
    private DeviceCategory addingCategory;
    private String scannedMac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyApplication.getInstance().addActivity(this);
        initDevicePresenters();
        EventBus.getDefault().register(this);
        initTabs();
        RadioGroup rg_tab = findViewById(R.id.rg_tab);
        for (int i = 0; i < rg_tab.getChildCount(); i++) {
            View tab = rg_tab.getChildAt(i);
            tab.setVisibility(tabs.containsKey(tab.getId()) ? View.VISIBLE : View.GONE);
        }
        rg_tab.setOnCheckedChangeListener(this);
        if (!tabs.isEmpty()) {
            rg_tab.check(tabs.keySet().iterator().next());
        }
    }

    private void initTabs() {
        // product
        tabs.put(R.id.rb_product, restoredTab(R.id.rb_product, new ProductFragment()));
        // news
        tabs.put(R.id.rb_news, restoredTab(R.id.rb_news, new NewsFragment()));

        tabs.put(R.id.rb_device, restoredTab(R.id.rb_device, new DeviceTab()));
        // join
        tabs.put(R.id.rb_join, restoredTab(R.id.rb_join, new JoinFragment()));

        tabs.put(R.id.rb_mine, restoredTab(R.id.rb_mine, new MineFragment()));
    }

    private Fragment restoredTab(int id, Fragment created) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(id));
        return restored != null ? restored : created;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Fragment fragment = tabs.get(checkedId);
        if (fragment == null || fragment == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment tab : tabs.values()) {
            if (tab != fragment && tab.isAdded()) {
                transaction.hide(tab);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_content, fragment, String.valueOf(checkedId));
        }
        transaction.commitAllowingStateLoss();
        current = fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentActivityName(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        MyApplication.getInstance().removeActivity(this);
    }

    /**
     * 设备页：界面由MainActivity填充
     */
    public static class DeviceTab extends Fragment {
        public DeviceTab() {
            super(R.layout.fragment_device);
        }

        @Override
        public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
            ((MainActivity) requireActivity()).initDeviceView(view);
        }
    }

    private void initDevicePresenters() {
        deviceCategoryPresenter = new DeviceCategoryPresenter(this);
        deviceCategoryPresenter.attachView(this);
        boundDeviceListPresenter = new BoundDeviceListPresenter(this);
        boundDeviceListPresenter.attachView(this);
        checkDeviceBoundPresenter = new CheckDeviceBoundPresenter(this);
        checkDeviceBoundPresenter.attachView(checkBindView);
        deviceBindPresenter = new DeviceBindPresenter(this);
        deviceBindPresenter.attachView(bindView);
        deviceUnbindPresenter = new DeviceUnbindPresenter(this);
        deviceUnbindPresenter.attachView(unbindView);
        updateDeviceInfoPresenter = new UpdateDeviceInfoPresenter(this);
        updateDeviceInfoPresenter.attachView(updateView);
    }

    private void initDeviceView(View view) {
        deviceView = view;
        ((TextView) view.findViewById(R.id.tv_top_bar_title)).setText(R.string.device);
        view.findViewById(R.id.btn_device_login).setOnClickListener(v -> startActivity(new Intent(this, LoginActivity.class)));

        categoryAdapter = new AddDeviceAdapter(this, new ArrayList<>());
        categoryAdapter.setOnItemClickListener((v, position) -> scanToAdd(categoryAdapter.getItem(position)));
        RecyclerView rv_device_category = view.findViewById(R.id.rv_device_category);
        rv_device_category.setLayoutManager(new GridLayoutManager(this, 3));
        rv_device_category.setAdapter(categoryAdapter);

        // 已绑定的分类：点击进入该分类的设备列表
        final RecyclerView rv_bound_category = view.findViewById(R.id.rv_bound_category);
        rv_bound_category.setLayoutManager(new GridLayoutManager(this, 3));
        rv_bound_category.setAdapter(new DeviceCategoryAdapter(this, boundCategories));
        rv_bound_category.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View child) {
                child.setOnClickListener(v -> openDeviceList(boundCategories.get(rv_bound_category.getChildAdapterPosition(v))));
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View child) {
            }
        });

        deviceAdapter = new BoundBraAdapter(this, new ArrayList<>());
        deviceAdapter.setOnItemClickListener((v, position) -> showDeviceActions(deviceAdapter.getItem(position)));
        RecyclerView rv_bound_device = view.findViewById(R.id.rv_bound_device);
        rv_bound_device.setLayoutManager(new LinearLayoutManager(this));
        rv_bound_device.setAdapter(deviceAdapter);
        refreshDevices();
    }

    private boolean isLogin() {
        AppPrefs prefs = (AppPrefs) ServiceLocator.get("SHARED_PREFERENCE");
        return !TextUtils.isEmpty(prefs.userInfoPrefs().getString("id", ""));
    }

    /**
     * 登录后加载设备分类和已绑定的分类，未登录时提示登录
     */
    private void refreshDevices() {
        if (deviceView == null) {
            return;
        }
        boolean login = isLogin();
        deviceView.findViewById(R.id.ll_device_login).setVisibility(login ? View.GONE : View.VISIBLE);
        deviceView.findViewById(R.id.ll_device_content).setVisibility(login ? View.VISIBLE : View.GONE);
        if (login) {
            deviceCategoryPresenter.getDeviceCategories();
            deviceCategoryPresenter.getBoundDeviceCategories();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventType event) {
        switch (event) {
            case CHANGE_USER_LOGIN_STATE:
            case BIND_DEVICE_SUCCESS:
            case UNBIND_DEVICE_SUCCESS:
                refreshDevices();
                break;
        }
    }

    @Override
    public void setDeviceCategories(List<DeviceCategory> list) {
        categoryAdapter.clear();
        categoryAdapter.addData(list);
    }

    @Override
    public void setBoundCategories(List<DeviceCategory> list) {
        boundCategories.clear();
        boundCategories.addAll(list);
        deviceView.<RecyclerView>findViewById(R.id.rv_bound_category).getAdapter().notifyDataSetChanged();
        deviceView.findViewById(R.id.tv_no_device).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        // 只留下仍有绑定设备的分类里的设备，再逐个分类取设备
        List<Device> kept = new ArrayList<>();
        for (Device device : deviceAdapter.getDatas()) {
            if (indexOfCategory(device.getType().getId()) >= 0) {
                kept.add(device);
            }
        }
        deviceAdapter.clear();
        deviceAdapter.addData(kept);
        for (DeviceCategory category : list) {
            boundDeviceListPresenter.getBoundDeviceList(category.getId());
        }
    }

    private int indexOfCategory(int typeId) {
        for (int i = 0; i < boundCategories.size(); i++) {
            if (boundCategories.get(i).getId() == typeId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 一个分类的设备到达时替换该分类原有的设备，列表按分类顺序排列
     */
    @Override
    public void setBoundDeviceList(List<Device> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int typeId = list.get(0).getType().getId();
        List<Device> devices = new ArrayList<>(deviceAdapter.getDatas());
        for (Iterator<Device> it = devices.iterator(); it.hasNext(); ) {
            if (it.next().getType().getId() == typeId) {
                it.remove();
            }
        }
        int at = 0;
        while (at < devices.size() && indexOfCategory(devices.get(at).getType().getId()) < indexOfCategory(typeId)) {
            at++;
        }
        devices.addAll(at, list);
        deviceAdapter.clear();
        deviceAdapter.addData(devices);
    }

    /**
     * 打开分类的设备列表界面
     */
    private void openDeviceList(DeviceCategory category) {
        Class<?> list;
        switch (category.getId()) {
            case 4:
                list = PillowListActivity.class;
                break;
            case 5:
                list = BraListActivity.class;
                break;
            case 6:
                list = AirPurifierListActivity.class;
                break;
            case 7:
                list = ElectricBedListActivity.class;
                break;
            default:
                list = MattressListActivity.class;
        }
        startActivity(new Intent(this, list).putExtra("deviceTypeId", category.getId()));
    }

    /**
     * 扫描设备上的二维码(MAC地址)添加该分类的设备
     */
    private void scanToAdd(DeviceCategory category) {
        addingCategory = category;
        ZxingScanConfig config = new ZxingScanConfig();
        config.setPlayBeep(false);
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("zxingConfig", config);
        startActivityForResult(intent, REQUEST_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
            scannedMac = data.getStringExtra("codedContent");
            checkDeviceBoundPresenter.checkDeviceBound(scannedMac);
        }
    }

    private final ICheckBindView checkBindView = new ICheckBindView() {
        @Override
        public void setBindUserInfo(String info) {
            ToastUtil2.showToast(MainActivity.this, getString(R.string.device_bound_by, info));
        }

        @Override
        public void setDeviceInfo(DeviceMacNoBean info) {
        }

        /**
         * -1：设备未绑定，填写名称后绑定
         */
        @Override
        public void onError(String msg, int code) {
            if (code != -1) {
                ToastUtil2.showToast(MainActivity.this, TextUtils.isEmpty(msg) ? getString(R.string.device_check_failed) : msg);
                return;
            }
            final String defaultName = addingCategory.getName();
            DeviceRenameDialog dialog = new DeviceRenameDialog(MainActivity.this, defaultName);
            dialog.setOnDeviceNameChangeListener(new DeviceRenameDialog.OnDeviceNameChangeListener() {
                @Override
                public void onNameChange(String newName) {
                    deviceBindPresenter.bind(scannedMac, "", newName, addingCategory.getId());
                }

                @Override
                public void cancel() {
                    deviceBindPresenter.bind(scannedMac, "", defaultName, addingCategory.getId());
                }
            });
            dialog.show();
        }

        @Override
        public void onSuccess() {
        }
    };

    private final IMvpView bindView = new IMvpView() {
        @Override
        public void onError(String msg, int code) {
            ToastUtil2.showToast(MainActivity.this, msg);
        }

        @Override
        public void onSuccess() {
            ToastUtil2.showToast(MainActivity.this, getString(R.string.device_bind_success));
            EventBus.getDefault().post(EventType.BIND_DEVICE_SUCCESS);
        }
    };

    /**
     * 设备的操作：重命名、解绑
     */
    private void showDeviceActions(final Device device) {
        new AlertDialog.Builder(this)
                .setTitle(device.getProductName())
                .setPositiveButton(R.string.device_rename, (d, which) -> renameDevice(device))
                .setNegativeButton(R.string.device_unbind, (d, which) -> deviceUnbindPresenter.unbind(device.getMacAddress()))
                .setNeutralButton(R.string.device_cancel, null)
                .show();
    }

    private void renameDevice(final Device device) {
        DeviceRenameDialog dialog = new DeviceRenameDialog(this, device.getProductName());
        dialog.setOnDeviceNameChangeListener(new DeviceRenameDialog.OnDeviceNameChangeListener() {
            @Override
            public void onNameChange(String newName) {
                updateDeviceInfoPresenter.updateDeviceInfo(device.getId(), newName, device.getType().getId());
            }

            @Override
            public void cancel() {
            }
        });
        dialog.show();
    }

    private final IUpdateDeviceInfoView updateView = new IUpdateDeviceInfoView() {
        @Override
        public void setUpdateResult(boolean isSuccess, String message) {
            ToastUtil2.showToast(MainActivity.this, isSuccess ? getString(R.string.device_rename_success) : message);
            if (isSuccess) {
                refreshDevices();
            }
        }

        @Override
        public void onError(String msg, int code) {
            ToastUtil2.showToast(MainActivity.this, msg);
        }

        @Override
        public void onSuccess() {
        }
    };

    private final IMvpView unbindView = new IMvpView() {
        @Override
        public void onError(String msg, int code) {
            ToastUtil2.showToast(MainActivity.this, msg);
        }

        @Override
        public void onSuccess() {
            ToastUtil2.showToast(MainActivity.this, getString(R.string.device_unbind_success));
            EventBus.getDefault().post(EventType.UNBIND_DEVICE_SUCCESS);
        }
    };

    @Override
    public void onError(String msg, int code) {
        ToastUtil2.showToast(this, msg);
    }

    @Override
    public void onSuccess() {
    }
}
