package com.hj.app.combest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bruce.pickerview.LoopView;
import com.hj.app.combest.start.AppDriver;
import com.hj.app.combest.ui.device.mattress.ControllerConfigNetworkActivity;
import com.hj.app.combest.ui.device.mattress.Mattress2Activity;
import com.hj.app.combest.ui.device.mattress.Mattress3Activity;
import com.hj.app.combest.ui.device.mattress.MattressHeartRateMonitorActivity;
import com.hj.app.combest.ui.device.mattress.MattressListActivity;
import com.hj.app.combest.ui.device.mattress.MattressSettingsActivity;
import com.hj.app.combest.ui.device.mattress.mqtt.MattressMqttActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;

import backend.BackendServer;
import backend.EvviDexDevice;
import backend.MattressApi;

@RunWith(RobolectricTestRunner.class)
public class MattressTest {
    private static int next = 0;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        BackendServer.start();
        app.startAsNewUser();
        String phone = String.format("1321000%04d", ++next);
        app.register(phone);
        app.tap("rb_device");
        MattressApi.unbindAll();
    }

    /** Binds the factory mattress with this label number from the device tab, named `name`. */
    private void bind(String macNo, String name) {
        RecyclerView categories = (RecyclerView) app.find("rv_device_category");
        categories.getChildAt(1).performClick();
        app.waitFor(0.5);
        app.type("edt_code", macNo);
        app.tap("btn_scan_done");
        app.waitFor(1);
        app.type("edt_name", name);
        app.tap("tv_confirm");
        app.waitFor(1);
    }

    /** From the device tab's bound mattresses to their list. */
    private void openList() {
        RecyclerView bound = (RecyclerView) app.find("rv_bound_category");
        bound.getChildAt(0).performClick();
        app.waitFor(1);
        assertEquals(MattressListActivity.class, app.top().getClass());
    }

    /** Opens a mattress of the list; without sleepers' info the app asks for it first. */
    private void open(String name, boolean left, boolean right) {
        app.tapText(name);
        app.waitFor(1);
        app.tap("tv_confirm");
        app.type("edt_name_left", "张三");
        app.pick("tv_age_left", "picker_year", 4);
        app.pick("tv_height_left", "picker", 2);
        app.pick("tv_weight_left", "picker", 15);
        if (right) {
            app.type("edt_name_right", "李四");
            app.pick("tv_age_right", "picker_year", 2);
            app.pick("tv_height_right", "picker", -8);
            app.pick("tv_weight_right", "picker", 0);
        }
        app.tap("btn_confirm");
        app.waitFor(1);
    }

    /** Picks the item `steps` below the current one of the picker on the screen, as a finger drags it, and confirms. */
    private void pick(int steps) throws Exception {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LoopView wheel = popup.getContentView().findViewById(R.id.picker);
        Field paint = LoopView.class.getDeclaredField("textPaint");
        paint.setAccessible(true);
        float item = ((android.graphics.Paint) paint.get(wheel)).getTextSize() * 2;
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 500, 0));
        for (int i = 1; i <= 10; i++) {
            wheel.onTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, 0, 500 - steps * item * i / 10, 0));
        }
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, 0, 500 - steps * item, 0));
        app.waitFor(1);
        popup.getContentView().findViewById(R.id.btn_confirm).performClick();
        app.waitFor(1);
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    static String page(String path) throws Exception {
        try (InputStream in = new URL(BackendServer.start().address() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theBoundMattressesAreListed() {
        bind("MT20230001", "主卧床垫");
        bind("MT20240002", "客房床垫");
        openList();
        RecyclerView list = (RecyclerView) app.find("recyclerView");
        assertEquals(2, list.getChildCount());
        assertEquals("客房床垫", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void classicMattressIsControlledOverXmpp() {
        bind("MT20230001", "主卧床垫");
        openList();
        open("主卧床垫", true, true);
        assertEquals(Mattress2Activity.class, app.top().getClass());
        assertTrue(app.waitUntil(() -> !MattressApi.box.commands.isEmpty()));
        app.tap("iv_power_switch");
        assertTrue(app.waitUntil(() -> MattressApi.box.state.getBooleanValue("bed_switch")));
        app.waitFor(1);
        app.tap("switch_warm");
        assertTrue(app.waitUntil(() -> MattressApi.box.state.getBooleanValue("bed_left_heat_switch")));
        assertEquals(8, MattressApi.box.state.getIntValue("bed_left_heat_residue_time"));
    }

    @Test
    public void mqttMattressIsControlledOverMqtt() {
        bind("MT20240002", "客房床垫");
        openList();
        open("客房床垫", true, false);
        assertEquals(MattressMqttActivity.class, app.top().getClass());
        assertTrue(app.waitUntil(() -> !MattressApi.mqttMattress.commands.isEmpty()));
        app.waitFor(1);
        app.tap("iv_power_switch");
        assertTrue(app.waitUntil(() -> MattressApi.mqttMattress.state[0] == 1));
        app.waitFor(1);
        app.tap("switch_warm");
        assertTrue(app.waitUntil(() -> MattressApi.mqttMattress.state[2] == 1));
        assertEquals(MattressApi.mqttMattress.state[5], MattressApi.mqttMattress.state[7]);
    }

    /** The MQTT mattress's settings, once its sleeper is known. */
    private void settings() {
        bind("MT20240002", "客房床垫");
        openList();
        open("客房床垫", true, false);
        app.tap("ll_top_bar_right");
    }

    @Test
    public void sleepersInfoIsSavedAndReadBack() {
        settings();
        app.tap("rl_user_info");
        app.waitFor(1);
        assertEquals("张三", text("edt_name_left"));
        assertEquals(Period.between(LocalDate.of(1984, 10, 1), LocalDate.now()).getYears() + "岁", text("tv_age_left"));
        assertEquals("170cm", text("tv_height_left"));
        assertEquals("65kg", text("tv_weight_left"));
        app.type("edt_name_left", "");
        app.tap("btn_confirm");
        assertEquals("请填写完整信息", app.latestToast());
        app.type("edt_name_left", "王五");
        app.tap("btn_confirm");
        assertEquals("保存成功", app.latestToast());
        app.tap("rl_user_info");
        app.waitFor(1);
        assertEquals("王五", text("edt_name_left"));
    }

    @Test
    public void timingIsSaved() throws Exception {
        settings();
        app.tap("rl_timing");
        app.waitFor(1);
        app.tap("rl_choose_start_time");
        assertEquals("请先开启床垫", app.latestToast());
        app.tap("rl_choose_mattress");
        pick(1);
        app.tap("rl_choose_start_time");
        pick(2);
        assertEquals("21:00", text("tv_choose_start_time"));
        app.tap("btn_confirm");
        app.waitFor(1);
        app.back();
        app.tap("rl_timing");
        app.waitFor(1);
        assertEquals("开启", text("tv_choose_mattress"));
        assertEquals("21:00", text("tv_choose_start_time"));
    }

    @Test
    public void emergencyContactIsAddedToTheWarning() {
        settings();
        app.tap("rl_heart_rate_warning");
        app.waitFor(1);
        app.tap("tv_add_emergency_contact");
        app.type("edt_phone", "1391234");
        app.tap("btn_save");
        assertEquals(com.hj.app.combest.ui.device.mattress.EmergencyContactActivity.class, app.top().getClass());
        app.type("edt_phone", "13912345678");
        app.tap("btn_save");
        app.tap("tv_add_emergency_contact");
        app.type("edt_phone", "13812345678");
        app.tap("btn_save");
        app.tap("btn_confirm");
        app.waitFor(1);
        app.back();
        app.tap("rl_heart_rate_warning");
        app.waitFor(1);
        RecyclerView contacts = (RecyclerView) app.find("recyclerView");
        assertEquals(2, contacts.getChildCount());
        assertEquals("13912345678", ((TextView) contacts.getChildAt(0).findViewById(R.id.tv_number)).getText().toString());
        assertEquals("13812345678", ((TextView) contacts.getChildAt(1).findViewById(R.id.tv_number)).getText().toString());
    }

    @Test
    public void heartRateWarningLevelIsSaved() {
        settings();
        app.tap("rl_heart_rate_warning");
        app.waitFor(1);
        if (!((android.widget.CompoundButton) app.find("switch_heart_rate_warning")).isChecked()) app.tap("switch_heart_rate_warning");
        app.tap("rb_high");
        app.tap("btn_confirm");
        app.waitFor(1);
        app.back();
        app.tap("rl_heart_rate_warning");
        app.waitFor(1);
        assertTrue(((android.widget.CompoundButton) app.find("switch_heart_rate_warning")).isChecked());
        assertTrue(((android.widget.RadioButton) app.find("rb_high")).isChecked());
    }

    @Test
    public void theNetworkSetUpSendsTheWifiToTheModuleAndTheBelt() {
        app.joinWifi("HomeWiFi");
        settings();
        app.tap("rl_wifi_config");
        app.tap("btn_next");
        app.tap("btn_next");
        assertEquals("HomeWiFi", text("tv_ssid"));
        app.tap("btn_config");
        assertEquals("WiFi密码不能为空", app.latestToast());
        app.type("edt_password", "home-pass");
        app.tap("btn_config");
        assertTrue(app.waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)));
        assertEquals("配网成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        for (String board : new String[]{"a4cf12200002", "b0a73c200001"}) {
            assertArrayEquals(new String[]{"HomeWiFi", "home-pass"}, EvviDexDevice.board(board).joined());
        }
        app.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MattressSettingsActivity.class, app.top().getClass());
    }

    @Test
    public void theSleepMonitorMattressShowsItsLeftBeltsReportsAndMonitor() throws Exception {
        bind("MT20220001", "主卧床垫");
        openList();
        open("主卧床垫", true, true);
        assertEquals(Mattress3Activity.class, app.top().getClass());
        assertTrue(app.find("左床垫").isShown() && app.find("右床垫").isShown());
        WebView web = findWeb(app.top().getWindow().getDecorView());
        assertTrue(page(path(web)).contains("b0a73c300001 " + LocalDate.now().minusDays(1)));
        LocalDate today = LocalDate.now(), day = today.minusDays(2);
        app.tap("filter_iv");
        app.roll("picker_year", day.getYear() - today.getYear());
        app.roll("picker_month", day.getMonthValue() - today.getMonthValue());
        app.roll("picker_day", day.getDayOfMonth() - today.getDayOfMonth());
        app.tap("btn_confirm");
        app.waitFor(1);
        assertTrue(page(path(web)).contains("b0a73c300001 " + day));
        app.tap("share_iv");
        assertTrue(app.find("tv_share_wx").isShown());
        app.tap("tv_cancel");
        app.tap("heart_monitor_iv");
        assertTrue(shadowOf(findWeb(app.top().getWindow().getDecorView())).getLastLoadedUrl().endsWith("devID=b0a73c300001"));
        app.back();
        app.tap("ll_top_bar_right");
        assertEquals(View.GONE, app.top().findViewById(R.id.rl_speaker_controller).getVisibility());
        assertEquals(View.GONE, app.top().findViewById(R.id.rl_timing).getVisibility());
        app.tap("rl_user_info");
        app.waitFor(1);
        assertEquals("张三", text("edt_name_left"));
        assertEquals("李四", text("edt_name_right"));
    }

    @Test
    public void theSleepMonitorMattressesOfflineBeltJoinsTheWifiFromItsPrompt() throws Exception {
        app.joinWifi("HomeWiFi");
        bind("MT20220001", "主卧床垫");
        openList();
        open("主卧床垫", true, true);
        app.swipe("viewPager");
        app.waitFor(1);
        app.dialogButton(DialogInterface.BUTTON_POSITIVE);   // 暂无睡眠报告: the belt never sent a reading
        app.tap("heart_monitor_iv");
        assertEquals("心率监测不在线", app.latestToast());
        app.waitFor(25);   // the page asks again every 10 s (real time), four times in all, about 30 s
        assertTrue(app.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_config) != null));
        app.tap("tv_config");
        app.tap("btn_next");
        app.tap("btn_next");
        assertEquals(ControllerConfigNetworkActivity.class, app.top().getClass());
        app.type("edt_password", "home-pass");
        app.tap("btn_config");
        assertTrue(app.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog));
        assertEquals("配网成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertArrayEquals(new String[]{"HomeWiFi", "home-pass"}, EvviDexDevice.board("b0a73c300002").joined());
        app.dialogButton(DialogInterface.BUTTON_POSITIVE);
        int green = app.top().getColor(R.color.green);
        assertTrue(app.waitUntil(() -> ((TextView) app.find("heart_monitor_tv")).getCurrentTextColor() == green));
        app.tap("heart_monitor_iv");
        assertEquals(MattressHeartRateMonitorActivity.class, app.top().getClass());
        String monitor = shadowOf(findWeb(app.top().getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(monitor, page(monitor.substring(monitor.indexOf("/static/"))).contains("心率 "));
    }

    @Test
    public void sleepReportOfTheLastNightOpens() throws Exception {
        settings();
        app.back();
        app.tap("ll_sleep_report");
        app.waitFor(2);
        WebView web = findWeb(app.top().getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://reports.example:8086/public/mattress/page/day_report/"));
        String html = page(url.substring(url.indexOf("/public/")));
        assertTrue(html, html.contains(LocalDate.now().minusDays(1).toString()) && html.contains("平均心率"));
    }

    @Test
    public void aFactoryMattressIsFoundByItsNumbers() {
        settings();
        for (int i = 0; i < 10; i++) app.find("tv_top_bar_title").performClick();
        app.waitFor(1);
        app.tap("scan_btn");
        app.type("edt_code", "SNMT20230001");
        app.tap("btn_scan_done");
        app.waitFor(1);
        assertEquals("MT20230001", text("macNo_tv"));
        assertEquals("a4cf12100001", text("audioMacAddress_tv"));
        assertEquals("b0a73c100002", text("rightMacAddress_tv"));
        app.tap("scan_btn");
        app.type("edt_code", "MT00000000");
        app.tap("btn_scan_done");
        app.waitFor(1);
        assertEquals("", text("macNo_tv"));
    }

    /** The path of the page the web view shows last. */
    static String path(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        return url.substring(url.indexOf("/public/"));
    }

    static WebView findWeb(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWeb(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
