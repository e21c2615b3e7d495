package com.hj.app.combest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bruce.pickerview.LoopView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.hj.app.combest.device.pillow.PillowLevelHolder;
import com.hj.app.combest.start.AppDriver;
import com.hj.app.combest.start.Pillows;
import com.hj.app.combest.ui.device.pillow.ConnectBluetoothSuccessActivity;
import com.hj.app.combest.ui.device.pillow.NewPillowSettingsActivity;
import com.hj.app.combest.ui.device.pillow.PillowListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.PillowDevice;

@RunWith(RobolectricTestRunner.class)
public class PillowTest {
    private static int next = 0;
    private final AppDriver app = new AppDriver();
    private String mac;
    private String otherMac;

    @Before
    public void setUp() {
        BackendServer.start();
        Pillows.phoneOn();
        app.startAsNewUser();
        String phone = String.format("1330000%04d", ++next);
        mac = String.format("C4:7F:51:00:%02X:01", next);
        otherMac = String.format("C4:7F:51:00:%02X:02", next);
        app.register(phone);
        app.tap("rb_device");
    }

    /** Binds the pillow from the device tab by the address on its label, then opens the pillow list. */
    private void bindAndOpenList(String mac, String name) {
        app.tapText("智酣枕");
        app.type("edt_code", mac);
        app.tap("btn_scan_done");
        app.waitFor(1);
        app.type("edt_name", name);
        app.tap("tv_confirm");
        app.waitFor(1);
        ((RecyclerView) app.find("rv_bound_category")).getChildAt(0).performClick();
        app.waitFor(1);
    }

    /** A pillow with a night on it (two sleeps, off the pillow for two hours between), bound and opened. */
    private PillowDevice openPillow() {
        PillowDevice pillow = Pillows.inRange(mac, "HPM_SNORE_A1").night(60, Pillows.thisMorning()).away(19, 33);
        bindAndOpenList(mac, "卧室枕头");
        app.tapText("卧室枕头");
        app.waitFor(3);
        return pillow;
    }

    private List<String> rows(int textId) {
        RecyclerView list = (RecyclerView) app.find("recyclerView");
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    private int chartEntries() {
        return ((LineDataSet) ((LineChart) app.find("lineChart")).getData().getDataSetByIndex(0)).getEntries().size();
    }

    /** The wheels of the popup picker on the screen, left to right. */
    private List<LoopView> wheels() {
        List<LoopView> found = new ArrayList<>();
        List<View> todo = new ArrayList<>();
        todo.add(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        while (!todo.isEmpty()) {
            View view = todo.remove(0);
            if (view instanceof LoopView) found.add((LoopView) view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                todo.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return found;
    }

    @Test
    public void aPillowNearbyIsFoundAndBoundUnlessAnotherUserHasIt() {
        Pillows.inRange(mac, "HPM_SNORE_A1");
        Pillows.inRange(otherMac, "SNORE_24_B2");
        Pillows.inRange("C4:7F:51:00:FF:03", "MiBand");
        bindAndOpenList(mac, "卧室枕头");
        app.tap("ll_top_bar_right");
        app.waitFor(1);
        List<String> found = rows(R.id.tv_name);
        found.sort(null);
        assertEquals(List.of(mac, otherMac), found);

        app.tapText(mac);
        app.waitFor(1);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("133****"));
        app.dialogButton(DialogInterface.BUTTON_POSITIVE);

        app.tapText(otherMac);
        app.waitFor(1);
        assertTrue(app.top() instanceof ConnectBluetoothSuccessActivity);
        app.type("edt_device_name", "客房枕头");
        app.tap("btn_confirm");
        app.waitFor(1);
        assertTrue(app.top() instanceof PillowListActivity);
        assertEquals(List.of("客房枕头", "卧室枕头"), rows(R.id.tv_name));
        app.back();   // the list the bind was started from, reloaded, in the same order
        app.waitFor(1);
        assertEquals(List.of("客房枕头", "卧室枕头"), rows(R.id.tv_name));
    }

    @Test
    public void theNightIsSyncedSplitIntoSleepsAndUploaded() {
        PillowDevice pillow = openPillow();
        // 两段睡眠都已上传，枕头只留最后一段；显示的是服务器上最后一段的报告
        assertEquals(27, pillow.sampleCount());
        assertEquals(27, chartEntries());
        assertEquals(View.VISIBLE, app.find("ll_sleep_report").getVisibility());
        assertEquals("同步数据成功", text("tv_status"));
    }

    @Test
    public void theDaysReportIsShownAndAnotherDayHasNone() {
        openPillow();
        String day = text("tv_date");
        assertTrue(text("tv_total_score").matches("\\d+%"));

        app.tap("ll_date");
        app.roll(wheels().get(2), -3);
        app.tap("确定");
        app.waitFor(1);
        assertEquals("当天没有数据", app.latestToast());

        app.tap("ll_date");
        app.tap("确定");
        app.waitFor(1);
        assertEquals(day, text("tv_date"));
        assertEquals(27, chartEntries());
    }

    @Test
    public void asleepAndAwakeTimesAreChangedWithinTheSleep() {
        openPillow();
        String asleep = text("tv_start_time");
        String slept = text("tv_sleep_hour") + ":" + text("tv_sleep_minute");

        app.tap("ll_asleep");
        app.roll(wheels().get(3), -2);
        app.tap("btn_confirm");
        app.waitFor(1);
        assertTrue(app.latestToast().startsWith("请在"));
        assertEquals(asleep, text("tv_start_time"));

        app.tap("ll_asleep");
        app.roll(wheels().get(3), 1);
        app.tap("btn_confirm");
        app.waitFor(1);
        assertEquals(String.format("%02d", (Integer.parseInt(asleep.substring(0, 2)) + 1) % 24) + asleep.substring(2), text("tv_start_time"));

        app.tap("ll_awake");
        app.roll(wheels().get(3), -1);
        app.tap("btn_confirm");
        app.waitFor(1);
        int before = Integer.parseInt(slept.substring(0, 2)) * 60 + Integer.parseInt(slept.substring(3));
        int after = Integer.parseInt(text("tv_sleep_hour")) * 60 + Integer.parseInt(text("tv_sleep_minute"));
        assertEquals(before - 120, after, 1);
    }

    @Test
    public void settingsAreReadFromThePillowAndSentToIt() {
        PillowDevice pillow = openPillow();
        app.tap("ll_top_bar_right");
        app.waitFor(1);
        assertTrue(app.top() instanceof NewPillowSettingsActivity);
        assertEquals("3", text("tv_lv_vibrate"));
        assertEquals("中", text("tv_lv_response"));

        app.tap("rl_response");
        app.roll("picker", -1);
        app.tap("btn_confirm");
        app.waitFor(1);
        assertEquals(3, pillow.response());
        assertEquals("高", text("tv_lv_response"));

        app.tap("rl_vibrate");
        app.roll("picker", 2);
        app.tap("btn_confirm");
        app.waitFor(1);
        assertEquals(5, pillow.vibrate());

        app.tap("rl_sound");
        app.roll("picker", 2);
        app.tap("btn_confirm");
        app.waitFor(1);
        assertEquals(5, pillow.sound());

        app.tap("rl_time_to_asleep");
        app.roll("picker", 1);
        app.tap("btn_confirm");
        app.back();
        assertEquals(15, PillowLevelHolder.getLevel());
    }

    @Test
    public void aPillowOutOfRangeFallsBackToTheHistory() {
        bindAndOpenList(otherMac, "客房枕头");
        app.tapText("客房枕头");
        app.waitFor(11);
        assertEquals("连接失败", text("tv_status"));
        assertEquals(View.VISIBLE, app.find("iv_no_data").getVisibility());
    }
}
