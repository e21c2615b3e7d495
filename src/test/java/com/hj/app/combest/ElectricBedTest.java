package com.hj.app.combest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hj.app.combest.start.AppDriver;
import com.hj.app.combest.ui.device.electricbed.BedSettingsActivity;
import com.hj.app.combest.ui.device.electricbed.ElectricBedActivity;
import com.hj.app.combest.ui.device.electricbed.utils.ElectricBedUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.BedApi;
import backend.ElectricBedDevice;

/** A new user binds a bed from the device tab, fills in its sleepers and uses each of its screens. */
@RunWith(RobolectricTestRunner.class)
public class ElectricBedTest {
    private static int next = 0;
    private final AppDriver app = new AppDriver();
    private ElectricBedDevice bed;

    @Before
    public void setUp() {
        BackendServer.start();
        // A fresh install: no bed state left from an earlier test's screens
        ElectricBedUtil.clear();
        bed = BedApi.newBed();
        app.startAsNewUser();
        String phone = String.format("1361900%04d", ++next);
        app.register(phone);
        app.tap("rb_device");
        app.tapText("智能电动床");
        app.type("edt_code", bed.mac);
        app.tap("btn_scan_done");
        app.waitFor(1);
        app.type("edt_name", "卧室的床");
        app.tap("tv_confirm");
        app.waitFor(1);
    }

    @After
    public void tearDown() {
        if (bed != null) bed.stop();
    }

    private void tapRow(String list, int position) {
        ((RecyclerView) app.find(list)).getChildAt(position).performClick();
        app.waitFor(1);
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** From the device tab to the bed's control page, filling in both sleepers as its new user is asked to. */
    private void openBed() {
        tapRow("rv_bound_category", 0);
        tapRow("recyclerView", 0);
        app.waitFor(1);
        app.tap("tv_confirm");
        for (String side : new String[]{"left", "right"}) {
            app.type("edt_name_" + side, "张" + side);
            app.pick("tv_age_" + side, "picker_year", 4);
            app.pick("tv_height_" + side, "picker", 2);
            app.pick("tv_weight_" + side, "picker", 10);
        }
        app.tap("btn_confirm");
        for (int i = 0; i < 50 && !app.find("switch_heat_left").isEnabled(); i++) app.waitFor(0.2);
    }

    private int state(int index) {
        return bed.state[index] & 0xFF;
    }

    @Test
    public void theBoundBedIsListedAndComesOnline() {
        openBed();
        assertTrue(app.top() instanceof ElectricBedActivity);
        assertEquals("0", text("tv_hardness_left"));
        assertTrue(app.find("switch_heat_left").isEnabled());
        app.back();
        assertEquals("卧室的床", ((TextView) ((RecyclerView) app.find("recyclerView")).getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aModeMovesTheBedstead() {
        openBed();
        app.tap("ll_bedstead");
        app.tap("watch_tv_ll");
        app.tap("btn_confirm");
        app.waitFor(2);
        assertEquals(50, state(9));
        assertEquals(30, state(11));
        app.tap("head_up_iv");
        app.waitFor(2);
        assertEquals(55, state(9));
    }

    @Test
    public void theModeTheBedIsInIsNotSentAgain() {
        openBed();
        app.tap("ll_bedstead");
        app.tap("show_more_iv");
        int sent = bed.commands.size();
        app.tap("reset_ll");
        assertEquals("正处于当前模式，无需调整", app.latestToast());
        assertEquals(sent, bed.commands.size());
    }

    @Test
    public void aBedThatGoesOfflineOffersItsNetworkSetUp() {
        openBed();
        bed.stop();   // loses power: the broker sends its last will
        bed = null;
        app.waitFor(2);
        assertFalse(app.find("switch_heat_left").isEnabled());
        app.tap("ll_bedstead");
        assertTrue(app.top() instanceof ElectricBedActivity);
        assertTrue(app.find("tv_config").isShown());
    }

    @Test
    public void aCustomModeIsSavedAndComesBack() {
        openBed();
        app.tap("ll_bedstead");
        app.tap("foot_up_iv");
        app.waitFor(2);
        app.tap("show_more_iv");
        app.tapText("新增");
        app.type("edt_mode_name", "午睡");
        app.tap("btn_confirm");
        app.waitFor(1);
        app.back();
        app.tap("ll_bedstead");
        app.waitFor(1);
        app.tap("show_more_iv");
        app.tapText("午睡");
        app.tap("btn_confirm");
        app.waitFor(2);
        assertEquals(0, state(9));
        assertEquals(5, state(11));
    }

    @Test
    public void aDayPickedOnTheSleepTabIsAskedForOnBothSides() throws Exception {
        openBed();
        app.tapText("睡眠");
        app.waitFor(1);
        String report = MattressTest.page(MattressTest.path(MattressTest.findWeb(app.top().getWindow().getDecorView())));
        assertTrue(report, report.contains("0224" + bed.mac.substring(8) + "01 " + LocalDate.now().minusDays(1)));
        app.tap("ll_top_bar_right");
        app.tap("btn_confirm");
        app.waitFor(1);
        assertEquals("暂无睡眠报告", app.latestToast());
    }

    @Test
    public void hardnessIsSetAndKeptAsAPreset() {
        openBed();
        app.tap("rl_hardness");
        app.tap("btn_hard");
        app.tap("btn_hard");
        app.waitFor(2);
        assertEquals(10, state(12));
        assertEquals("10", text("tv_hardness"));
        app.tap("tv_set1");
        app.tap("btn_confirm");
        app.waitFor(1);
        assertEquals("10", text("tv_set1"));
        assertEquals("+", text("tv_set2"));
    }

    @Test
    public void heatAndGyromagneticRunForTheirTimers() {
        openBed();
        app.tap("rl_heat");
        app.tap("rb_4");
        app.waitFor(2);
        assertEquals(1, state(2));
        assertEquals(240, (state(6) << 8) | state(7));
        assertTrue(app.find("timingView").isShown());
        app.back();
        app.tap("rl_gyromagnetic");
        app.tap("switch_gyromagnetic");
        app.waitFor(1);
        app.tap("rb_60");
        app.waitFor(2);
        assertEquals(1, state(3));
        assertEquals(60, state(8));
    }

    @Test
    public void theLoudspeakerIsSwitchedOn() {
        openBed();
        app.tap("ll_top_bar_right");
        app.tap("rl_speaker_controller");
        app.tap("switch_speaker");
        app.waitFor(2);
        assertEquals(1, state(29));
        assertTrue(((CompoundButton) app.find("switch_speaker")).isChecked());
    }

    private List<String> alarms() {
        RecyclerView list = (RecyclerView) app.find("recyclerView");
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_alarm_set_time)).getText().toString());
        }
        return texts;
    }

    @Test
    public void aWakeAlarmIsAddedEditedAndDeleted() {
        openBed();
        app.tap("ll_top_bar_right");
        app.tap("rl_alarm");
        app.waitFor(1);
        app.tap("iv_add");
        app.tap("ll_top_bar_right");
        app.waitFor(1);
        assertEquals("添加成功", app.latestToast());
        assertEquals(1, alarms().size());
        tapRow("recyclerView", 0);
        app.tap("rb_left");
        app.tap("ll_top_bar_right");
        app.waitFor(1);
        assertEquals("编辑成功", app.latestToast());
        app.back();
        app.tap("rl_alarm");
        app.waitFor(1);
        assertEquals(1, alarms().size());
        ((RecyclerView) app.find("recyclerView")).getChildAt(0).performLongClick();
        app.dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.waitFor(1);
        assertEquals(0, alarms().size());
    }

    @Test
    public void theNetworkSetUpSendsTheWifiToTheBedsBoard() {
        app.joinWifi("HomeWiFi");
        openBed();
        app.tap("ll_top_bar_right");
        app.tap("rl_wifi_config");
        assertEquals("HomeWiFi", text("tv_ssid"));
        app.type("edt_password", "wifi-pass");
        app.tap("btn_config");
        assertTrue(app.waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)));
        assertArrayEquals(new String[]{"HomeWiFi", "wifi-pass"}, bed.board.joined());
        assertEquals("配网成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        app.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(BedSettingsActivity.class, app.top().getClass());
    }
}
