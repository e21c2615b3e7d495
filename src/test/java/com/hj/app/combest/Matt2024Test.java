package com.hj.app.combest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.hj.app.combest.start.AppDriver;
import com.hj.app.combest.start.Pillows;
import com.hj.app.combest.ui.device.matt2024.ui.MattActivity;
import com.hj.app.combest.ui.device.mattvip24.ui.MattVip24Activity;
import com.hj.app.combest.ui.device.mattvip24.ui.MattVip24MonitorActivity;
import com.hj.app.combest.view.WaitDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Matt2024Api;
import backend.Matt2024Device;
import blufi.espressif.BlufiClient;

/** A new user binds a 2024 or VIP24 mattress from the device tab and uses its screens. */
@RunWith(RobolectricTestRunner.class)
public class Matt2024Test {
    private static int next = 0;
    private final AppDriver app = new AppDriver();
    private Matt2024Device mattress;

    @Before
    public void setUp() {
        BackendServer.start();
        Pillows.phoneOn();
        app.startAsNewUser();
        app.joinWifi("CombestHome");
        String phone = String.format("1372400%04d", ++next);
        app.register(phone);
        app.tap("rb_device");
    }

    @After
    public void tearDown() {
        if (mattress != null) mattress.stop();
    }

    /** A new factory mattress on Wi-Fi, bound from the device tab and opened from the mattress list. */
    private void open(boolean vip24) {
        String mac = String.format("B0%s%08d", vip24 ? "34" : "24", ++next);
        mattress = Matt2024Api.mattress("M" + mac, vip24 ? 8 : 3, vip24 ? "5dbb1e2034" : "5dbb1e2024", mac,
                String.format("24:0A:C4:B0:%s:%02d", vip24 ? "34" : "24", next), true);
        open("M" + mac, vip24);
    }

    /** Binds the factory mattress with this label from the device tab and opens it from the mattress list. */
    private void open(String macNo, boolean vip24) {
        app.tapText(vip24 ? "智能床-尊贵版24" : "智能床垫");
        app.type("edt_code", macNo);
        app.tap("btn_scan_done");
        app.waitFor(1);
        app.type("edt_name", "主卧床垫");
        app.tap("tv_confirm");
        app.waitFor(1);
        app.tapText(vip24 ? "智能床-尊贵版24" : "智能床垫");
        app.waitFor(1);
        app.tapText("主卧床垫");
        app.waitFor(1);
        assertEquals(vip24 ? MattVip24Activity.class : MattActivity.class, app.top().getClass());
    }

    /** From the no-user-info dialog, saves the left sleeper; the mattress then links up over MQTT. */
    private void saveSleeper() {
        app.tap("tv_confirm");
        app.type("edt_name_left", "张三");
        app.pick("tv_age_left", "picker_year", 4);
        app.pick("tv_height_left", "picker", -3);
        app.pick("tv_weight_left", "picker", 5);
        app.tap("btn_confirm");
        app.waitFor(2);
    }

    /** The messages of the alerts shown so far. */
    private List<String> alerts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null && message.length() > 0) texts.add(message.getText().toString());
        }
        return texts;
    }

    /** The page the screen's web view loaded, fetched from the backend stand-in. */
    private String loadedPage() throws Exception {
        List<View> all = new ArrayList<>();
        all.add(app.top().getWindow().getDecorView());
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof WebView) {
                String url = shadowOf((WebView) all.get(i)).getLastLoadedUrl();
                try (InputStream in = new URL(BackendServer.start().address() + new URL(url).getFile()).openStream()) {
                    return url + "\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            if (all.get(i) instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) all.get(i)).getChildCount(); j++) all.add(((ViewGroup) all.get(i)).getChildAt(j));
            }
        }
        throw new AssertionError("no web view in " + app.top());
    }

    /** From the set-up guide's first screen, the BluFi set-up screens up to the password, the phone's Wi-Fi filled in. */
    private void toBluFiSetUp() {
        app.tap("btn_next");
        app.tap("btn_next");
        app.waitFor(6);
        assertEquals("CombestHome", ((TextView) app.find("tv_ssid")).getText().toString());
    }

    @Test
    public void bluFiSetUpSendsTheWifiAndGetsTheMattressMac() {
        // the factory's mattress not yet on Wi-Fi: in set-up mode, off the broker
        mattress = (Matt2024Device) BlufiClient.PEERS.get("24:0A:C4:24:00:02");
        open("MT24A00002", false);
        saveSleeper();
        app.tap("tv_config");
        toBluFiSetUp();
        assertFalse(alerts().contains("配网成功"));
        app.type("edt_password", "wifi-pass");
        app.tap("btn_config");
        app.waitFor(8);
        assertEquals("CombestHome", mattress.ssid);
        assertEquals("wifi-pass", mattress.password);
        assertTrue(alerts().contains("配网成功"));
        // closed with back, the set-up runs again: the mattress, on Wi-Fi now, has left set-up mode
        ShadowDialog.getLatestDialog().cancel();
        app.tap("btn_config");
        app.waitFor(2);
        TextView result = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(result.getText().toString().startsWith("硬件设备端未进入配网模式"));
        // confirming closes the set-up, and with it its 60 s timeout
        app.dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void bluFiSetUpOutsideSetUpModeShowsTheMattressError() {
        open(false);
        app.tap("ll_top_bar_right");
        app.tap("rl_wifi_config");
        toBluFiSetUp();
        app.tap("btn_config");
        app.waitFor(2);
        assertTrue(alerts().contains("硬件设备端未进入配网模式.\n请按照操作说明进入配网模式"));
        assertEquals(null, mattress.ssid);
        // confirming closes the set-up, and with it its 60 s timeout
        app.dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void powerSwitchReachesTheMattressOverMqtt() {
        open(false);
        saveSleeper();
        // the screen's connecting dialog goes once the mattress has answered
        assertTrue(app.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof WaitDialog && d.isShowing()
                && ((ContextWrapper) d.getContext()).getBaseContext() == app.top())));
        app.tap("iv_power_switch");
        assertTrue(app.waitUntil(() -> mattress.state[0] == 1));
        app.waitFor(1);
        assertTrue(app.find("schumannWave_iv").isShown());
    }

    @Test
    public void bedPageReachesTheMattressAfterTurning() {
        open(false);
        saveSleeper();
        app.top().recreate();
        app.waitFor(2);
        app.tap("iv_power_switch");
        assertTrue(app.waitUntil(() -> mattress.state[0] == 1));
        app.waitFor(1);
        app.tap("switch_gyromagnetic");
        assertTrue(app.waitUntil(() -> mattress.state[3] == 1));
    }

    @Test
    public void timingIsSavedAndReadBack() {
        open(false);
        saveSleeper();
        app.tap("ll_top_bar_right");
        app.tap("rl_timing");
        app.waitFor(1);
        app.tap("rl_choose_mattress");
        app.roll("picker", 1);
        app.tap("btn_confirm");
        app.tap("rl_choose_start_time");
        app.roll("picker", 2);
        app.tap("btn_confirm");
        app.tap("btn_confirm");
        app.waitFor(1);
        assertTrue(app.latestToast().endsWith("设置成功"));
        app.back();
        app.tap("rl_timing");
        app.waitFor(1);
        assertEquals("开启", ((TextView) app.find("tv_choose_mattress")).getText().toString());
        assertEquals("21:00", ((TextView) app.find("tv_choose_start_time")).getText().toString());
    }

    @Test
    public void safeWatchIsSavedWithItsContact() {
        open(false);
        saveSleeper();
        app.tap("ll_top_bar_right");
        app.tap("safeWatch_rl");
        app.waitFor(1);
        app.tap("tv_add_emergency_contact");
        app.type("edt_phone", "13912345678");
        app.tap("btn_save");
        app.tap("btn_confirm");
        app.waitFor(1);
        assertEquals("设置成功", app.latestToast());
        app.tap("safeWatch_rl");
        app.waitFor(1);
        assertTrue(((TextView) app.find("tv_number")).getText().toString().contains("13912345678"));
    }

    @Test
    public void monitorOnlineShowsTheMattressReadings() throws Exception {
        open(false);
        saveSleeper();
        app.tap("ll_heart_monitor");
        app.waitFor(1);
        String page = loadedPage();
        assertTrue(page, page.contains("macAddress=" + mattress.wifiMac) && page.contains("bed=L"));
        assertTrue(page, page.contains("心率 68 次/分，呼吸 16 次/分"));
    }

    @Test
    public void vip24ReportOpensTheLatestNight() throws Exception {
        open(true);
        saveSleeper();
        app.tap("ll_sleep_report");
        app.waitFor(2);
        String page = loadedPage();
        assertTrue(page, page.contains("/public/mattress/page/day_report3/"));
        assertTrue(page, page.contains(LocalDate.now().minusDays(1).toString()));
    }

    /** Opens a VIP24 screen by its button, turns it (the activity is created again) and gives the page it then shows. */
    private String pageAfterTurning(String button) throws Exception {
        app.tap(button);
        app.waitFor(2);
        app.top().recreate();
        app.waitFor(2);
        return loadedPage();
    }

    @Test
    public void vip24ScreensKeepTheirPagesWhenTurned() throws Exception {
        open(true);
        saveSleeper();
        String page = pageAfterTurning("ll_heart_monitor");
        assertTrue(page, page.contains("macAddress=" + mattress.wifiMac));
        app.back();
        page = pageAfterTurning("ll_emo");
        assertTrue(page, page.contains("/public/mattress/page/emotion/") && page.contains(LocalDate.now().minusDays(1).toString()));
        app.back();
        page = pageAfterTurning("ll_sleep_report");
        assertTrue(page, page.contains("/public/mattress/page/day_report3/") && page.contains(LocalDate.now().minusDays(1).toString()));
    }

    @Test
    public void vip24LinksUpAfterA2024MattressWasUsed() {
        open(false);
        saveSleeper();
        app.back();
        app.back();
        mattress.stop();
        open(true);
        saveSleeper();
        app.tap("ll_heart_monitor");
        assertEquals(MattVip24MonitorActivity.class, app.top().getClass());
    }
}
