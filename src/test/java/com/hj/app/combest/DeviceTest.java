package com.hj.app.combest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hj.app.combest.bean.ElectricBedNodeBean;
import com.hj.app.combest.biz.device.bean.MqttOnlineStateBean;
import com.hj.app.combest.biz.device.presenter.MqttOnlineStatePresenter;
import com.hj.app.combest.biz.device.view.IMqttOnlineStateView;
import com.hj.app.combest.device.mqtt.ConnectionEvent;
import com.hj.app.combest.device.mqtt.FrameBuilder;
import com.hj.app.combest.device.mqtt.MqttService;
import com.hj.app.combest.device.mqtt.ProductIds;
import com.hj.app.combest.start.AppDriver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.MqttDevice;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * register and mac share this counter, so phone numbers and addresses never repeat within a
     * run.
     */
    private static int next = 0;
    private final AppDriver app = new AppDriver();
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        BackendServer.start();
        app.startAsNewUser();
    }

    @After
    public void tearDown() {
        // Runs after every test, including those that never register. Only
        // commandsRoundTripThroughTheBroker subscribes.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Collects every event posted while this test is registered. waitFor scans this list.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    private String register() {
        // Eleven digits: 13900000001 when the counter is 1.
        String phone = String.format("1390000%04d", ++next);
        app.register(phone);
        app.tap("rb_device");
        return phone;
    }

    private static String mac() {
        // Twelve characters, six fixed and the counter padded to six: AC0000000002 when the
        // counter reaches 2.
        return String.format("AC0000%06d", ++next);
    }

    /** Taps the category to add, "scans" the code and, where it may be bound, names the device. */
    private void bind(String category, String mac, String name) {
        app.tapText(category);
        app.type("edt_code", mac);
        app.tap("btn_scan_done");
        app.waitFor(1);
        // A null name means the scan should stop before naming, as when the device is refused or
        // the test checks only that the name field appears.
        if (name != null) {
            app.type("edt_name", name);
            app.tap("tv_confirm");
            app.waitFor(1);
        }
    }

    private List<String> texts(String list, int textId) {
        RecyclerView view = (RecyclerView) app.find(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            texts.add(((TextView) view.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void signedInUserSeesTheDeviceCategories() {
        app.tap("rb_device");
        assertTrue(app.find("btn_device_login").isShown());
        register();
        assertEquals(List.of("智能电动床", "智能床垫", "智能床-尊贵版24", "智酣枕", "智能空气净化器", "旋磁智感文胸"),
                texts("rv_device_category", R.id.tv_device_name));
        assertTrue(app.find("tv_no_device").isShown());
    }

    @Test
    public void bindADeviceByItsMacThenSeeItBound() {
        register();
        bind("智能电动床", mac(), "卧室的床");
        assertEquals("绑定成功", app.latestToast());
        assertEquals(List.of("智能电动床"), texts("rv_bound_category", R.id.tv_device_name));
        assertEquals(List.of("卧室的床"), texts("rv_bound_device", R.id.tv_name));
        assertEquals(View.GONE, app.find("tv_no_device").getVisibility());
    }

    @Test
    public void aDeviceBoundByAnotherUserIsRefused() {
        String mac = mac();
        String owner = register();
        bind("智能床垫", mac, "客厅床垫");
        app.tap("rb_mine");
        app.tap("rl_settings");
        app.tap("btn_logout");
        app.dialogButton(DialogInterface.BUTTON_POSITIVE);
        register();
        bind("智能床垫", mac, null);
        // The toast masks the owner's number: 139, four stars, then digits from index 7 on.
        // 13900000001 shows as 139****0001.
        assertEquals("该设备已被139****" + owner.substring(7) + "绑定", app.latestToast());
        assertEquals(List.of(), texts("rv_bound_device", R.id.tv_name));
    }

    @Test
    public void renameABoundDevice() {
        register();
        bind("智能电动床", mac(), "卧室的床");
        app.tapText("卧室的床");
        app.dialogButton(DialogInterface.BUTTON_POSITIVE);
        // Twenty-one characters, one over the twenty allowed.
        app.type("edt_name", "一二三四五六七八九十一二三四五六七八九十一");
        app.tap("tv_confirm");
        app.waitFor(1);
        assertEquals("设备名称长度不能超过20个字", app.latestToast());
        app.tapText("卧室的床");
        app.dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.type("edt_name", "主卧");
        app.tap("tv_confirm");
        app.waitFor(1);
        assertEquals("修改成功", app.latestToast());
        assertEquals(List.of("主卧"), texts("rv_bound_device", R.id.tv_name));
    }

    @Test
    public void unbindADeviceThenItCanBeBoundAgain() {
        String mac = mac();
        register();
        bind("智能电动床", mac, "书房的床");
        app.tapText("书房的床");
        app.dialogButton(DialogInterface.BUTTON_NEGATIVE);
        app.waitFor(1);
        assertEquals("解绑成功", app.latestToast());
        assertEquals(List.of(), texts("rv_bound_category", R.id.tv_device_name));
        assertTrue(app.find("tv_no_device").isShown());
        bind("智能电动床", mac, null);
        // The name field appearing shows the address can be bound again.
        assertTrue(app.find("edt_name").isShown());
    }

    private int onlineState(String mac) {
        final List<MqttOnlineStateBean> states = new ArrayList<>();
        MqttOnlineStatePresenter presenter = new MqttOnlineStatePresenter(app.top());
        presenter.attachView(new IMqttOnlineStateView() {
            @Override
            public void onMqttOnlineStateListener(MqttOnlineStateBean bean) {
                states.add(bean);
            }

            @Override
            public void onError(String msg, int code) {
            }

            @Override
            public void onSuccess() {
            }
        });
        presenter.getMqttOnlineState(ProductIds.ELECTRIC_BED_ID, mac);
        // Polls for up to 50 × 0.2 s = 10 s. If no state arrives, get(0) throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < 50 && states.isEmpty(); i++) app.waitFor(0.2);
        return states.get(0).getStatus();
    }

    @Test
    public void onlineStateComesFromTheBroker() {
        register();
        String mac = mac();
        // No device is on the broker yet, so the state is 0.
        assertEquals(0, onlineState(mac));
        MqttDevice device = new MqttDevice(ProductIds.ELECTRIC_BED_ID, mac, new byte[32]);
        // Creating the MqttDevice brings it online. The wait lets the broker see it before the
        // next query.
        app.waitFor(1);
        assertEquals(1, onlineState(mac));
        device.stop();
        app.waitFor(1);
        assertEquals(0, onlineState(mac));
    }

    /** Waits up to 10 s for an event that equals `expected` or is of that class. */
    private Object waitFor(Object expected) {
        for (int i = 0; i < 250; i++) {
            for (Object event : events) {
                // `expected` is either a value matched by equals or a Class matched exactly, so
                // subclasses do not match.
                if (event.equals(expected) || event.getClass() == expected) return event;
            }
            app.waitFor(0.2);
        }
        throw new AssertionError("no " + expected);
    }

    @Test
    public void commandsRoundTripThroughTheBroker() {
        String mac = mac();
        byte[] state = new byte[32];
        // The report below is checked against these bytes: byte 0 as power on, byte 9 as head_left
        // 30.
        state[0] = 1;
        state[9] = 30;
        MqttDevice device = new MqttDevice(ProductIds.ELECTRIC_BED_ID, mac, state);
        // Registered before binding the service, so the CONNECT event is not posted before anyone
        // listens.
        EventBus.getDefault().register(this);
        final List<MqttService.LocalBinder> binders = new ArrayList<>();
        Intent intent = new Intent(app.top(), MqttService.class)
                .putExtra(MqttService.PRODUCT_ID_EXTRA, ProductIds.ELECTRIC_BED_ID)
                .putExtra(MqttService.MAC_ADDRESS_EXTRA, mac);
        app.top().bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.add((MqttService.LocalBinder) service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        waitFor(ConnectionEvent.CONNECT);

        // One frame sent, so the device must record exactly one command.
        binders.get(0).sendData(FrameBuilder.buildFrame("", mac, new byte[0]));
        ElectricBedNodeBean report = (ElectricBedNodeBean) waitFor(ElectricBedNodeBean.class);
        assertEquals(1, device.commands.size());
        assertTrue(report.isPower());
        assertEquals(30, report.getHead_left());

        // Stopping the device makes the broker report it offline.
        device.stop();
        waitFor(ConnectionEvent.DEVICE_OFFLINE);
    }
}
