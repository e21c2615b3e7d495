package com.hj.app.combest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hj.app.combest.device.purifier.PurifierAccount;
import com.hj.app.combest.device.purifier.PurifierRequestBuilder;
import com.hj.app.combest.start.AppDriver;
import com.hj.app.combest.ui.device.bra.BraAuthActivity;
import com.hj.app.combest.ui.device.purifier.AirPurifierActivity;
import com.hj.app.combest.ui.device.purifier.PurifierListActivity;
import com.miot.android.platform.MiotlinkPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.PurifierApi;
import backend.PurifierDevice;

@RunWith(RobolectricTestRunner.class)
public class PurifierTest {
    private static int next = 0;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        BackendServer.start();
        app.startAsNewUser();
    }

    private String register() {
        String phone = String.format("1370000%04d", ++next);
        app.register(phone);
        app.tap("rb_device");
        return phone;
    }

    private void logOut() {
        app.tap("rb_mine");
        app.tap("rl_settings");
        app.tap("btn_logout");
        app.dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** A purifier from the factory (on Wi-Fi or waiting for it), bound from the device tab; opens the purifier list. */
    private String bindAndOpenList(boolean onWifi, String name) {
        String mac = String.format("A4CF13%06d", ++next);
        PurifierApi.made("AP" + mac, mac, onWifi);
        app.tapText("智能空气净化器");
        app.type("edt_code", mac);
        app.tap("btn_scan_done");
        app.waitFor(1);
        app.type("edt_name", name);
        app.tap("tv_confirm");
        app.waitFor(1);
        ((RecyclerView) app.find("rv_bound_category")).getChildAt(0).performClick();
        app.waitFor(1);
        for (int i = 0; i < 30 && names().isEmpty(); i++) app.waitFor(0.2);
        return mac;
    }

    private List<String> names() {
        RecyclerView list = (RecyclerView) app.find("recyclerView");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    @Test
    public void theBoundPurifierIsListedAndAnotherIsAddedByItsLabel() {
        register();
        bindAndOpenList(true, "客厅净化器");
        assertEquals(List.of("客厅净化器"), names());

        String mac = String.format("A4CF14%06d", ++next);
        PurifierApi.made("AP" + mac, mac, true);
        app.tap("ll_top_bar_right");
        app.type("edt_code", "AP" + mac);
        app.tap("btn_scan_done");
        app.waitFor(1);
        app.type("edt_device_name", "卧室净化器");
        app.tap("btn_confirm");
        app.waitFor(1);
        assertEquals(List.of("卧室净化器", "客厅净化器"), names());
    }

    @Test
    public void turnItOnAndSetTheWindLevel() throws InterruptedException {
        register();
        PurifierDevice device = PurifierApi.device(bindAndOpenList(true, "一号机"));
        app.tapText("一号机");
        app.waitFor(2);
        assertTrue(app.top() instanceof AirPurifierActivity);
        assertEquals("定时开机", text("tv_timing"));

        app.tap("iv_power_switch");
        app.waitFor(1);
        assertEquals(1, device.state[0]);
        assertEquals("定时关机", text("tv_timing"));

        Thread.sleep(600);
        app.tap("rl_wind_speed");
        app.waitFor(1);
        Thread.sleep(600);
        app.tap("rl_wind_speed");
        app.waitFor(1);
        assertEquals(2, device.state[6]);
        assertTrue(app.find("iv_wind_remain2").isShown());
        assertFalse(app.find("iv_wind_remain3").isShown());
    }

    @Test
    public void airQualityIsShownFromTheDevicesReport() {
        register();
        PurifierDevice device = PurifierApi.device(bindAndOpenList(true, "一号机"));
        device.state[0] = 1;
        device.setPm25(160);
        app.tapText("一号机");
        app.waitFor(2);
        assertEquals("160", text("tv_pm25"));
        assertEquals("空气质量 : 中度污染", text("tv_air_quality"));
        assertEquals("24℃", text("tv_temp"));
        assertEquals("50%", text("tv_humi"));
    }

    @Test
    public void shareAPurifierWithAnotherUser() {
        String other = register();
        logOut();
        register();
        bindAndOpenList(true, "书房净化器");
        app.longPressText("书房净化器");
        app.tap("tv_auth");
        assertTrue(app.top() instanceof BraAuthActivity);
        app.type("edt_number", "13999999999");
        app.tap("btn_confirm");
        app.waitFor(1);
        assertEquals("该用户未注册", app.latestToast());
        app.type("edt_number", other);
        app.tap("btn_confirm");
        app.waitFor(1);
        assertEquals("授权成功", app.latestToast());
        app.back();
        app.back();
        logOut();

        app.tap("rl_person_info");
        app.type("edt_username", other);
        app.type("edt_password", "secret1");
        app.tap("btn_login");
        app.waitFor(1);
        app.tap("rb_device");
        ((RecyclerView) app.find("rv_bound_category")).getChildAt(0).performClick();
        app.waitFor(1);
        assertEquals(List.of("书房净化器"), names());
        assertTrue(app.find("tv_auth_device").isShown());
        app.tapText("书房净化器");
        app.waitFor(2);
        app.back();
        app.tapText("书房净化器");
        app.waitFor(40);
        assertNotEquals("设备已离线", app.latestToast());
    }

    @Test
    public void deleteAPurifier() {
        register();
        String mac = bindAndOpenList(true, "旧净化器");
        app.longPressText("旧净化器");
        app.tap("tv_delete");
        app.waitFor(1);
        assertEquals("解绑成功", app.latestToast());
        assertEquals(List.of(), names());
        app.back();
        assertTrue(app.find("tv_no_device").isShown());
        app.tapText("智能空气净化器");
        app.type("edt_code", mac);
        app.tap("btn_scan_done");
        app.waitFor(1);
        assertTrue(app.find("edt_name").isShown());
    }

    @Test
    public void setUpWifiForAPurifierThatIsNotOnline() {
        register();
        String mac = bindAndOpenList(false, "新净化器");
        app.tapText("新净化器");
        app.waitFor(11);
        assertNull(PurifierApi.device(mac));
        app.tap("tv_config");
        app.tap("checkBox");
        app.tap("btn_next");
        assertEquals("配网前请将手机连接WIFI", app.latestToast());
        app.joinWifi("HomeWifi");
        app.tap("btn_next");
        assertEquals("HomeWifi", text("tv_ssid"));
        app.type("edt_password", "wifi-pass");
        app.tap("btn_config");
        app.waitFor(2);
        assertTrue(app.top() instanceof AirPurifierActivity);
        assertEquals("HomeWifi", PurifierApi.wifiOf(mac));
        app.waitFor(6);
        assertFalse(PurifierApi.device(mac).commands.isEmpty());
        assertEquals(View.VISIBLE, app.find("tv_timing").getVisibility());
        assertEquals("定时开机", text("tv_timing"));
    }

    /** The purifier cloud's list: restore a purifier (scan its code, reset it, set up Wi-Fi) and add it. */
    @Test
    public void restoreAPurifierAndAddItAgain() {
        String phone = register();
        MiotlinkPlatform cloud = MiotlinkPlatform.getInstance(app.top());
        cloud.miotlinkPlatform_getUserRegistration(PurifierRequestBuilder.buildRegisterParams(PurifierAccount.PREFIX + phone, "secret1", ""));
        PurifierAccount.setCuId(cloud.miotlinkPlatform_getLogin(PurifierRequestBuilder.buildLoginParams(PurifierAccount.PREFIX + phone, "secret1")).getData().toString());
        String mac = String.format("A4CF15%06d", ++next);
        PurifierApi.made("AP" + mac, mac, false);
        app.joinWifi("HomeWifi");
        app.launch(PurifierListActivity.class);
        app.tap("ll_top_bar_right");
        app.type("edt_code", "KJ500-6");
        app.tap("btn_scan_done");
        app.waitFor(1);
        assertEquals("二维码错误，请重新扫描", app.latestToast());
        app.tap("ll_top_bar_right");
        app.type("edt_code", "https://qr.example/p?code=KJ500-6");
        app.tap("btn_scan_done");
        app.waitFor(1);
        assertEquals("空气净化器KJ500", text("tv_kind_name"));
        app.tap("checkBox");
        app.tap("btn_next");
        assertEquals("HomeWifi", text("etSSID"));
        app.type("etPsw", "wifi-pass");
        app.tap("btn_next");
        app.waitFor(2);
        app.type("edt_device_name", "卧室");
        app.tap("btn_confirm");
        app.waitFor(2);
        assertEquals("添加成功", app.latestToast());
        assertEquals(List.of("卧室"), names());
    }
}
