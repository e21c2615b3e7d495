package com.hj.app.combest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.bean.MsgData;
import com.hj.app.combest.device.bra.UseRecord;
import com.hj.app.combest.start.AppDriver;
import com.hj.app.combest.start.Bras;
import com.hj.app.combest.start.Pillows;
import com.hj.app.combest.ui.device.bra.AuthBraActivity;
import com.hj.app.combest.ui.device.bra.BraActivity;
import com.hj.app.combest.ui.device.bra.BraListActivity;
import com.hj.app.combest.ui.device.bra.BraUserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.net.ServerConfig;
import app.prefs.AppPrefs;
import backend.BackendServer;
import backend.BraDevice;
import service.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class BraTest {
    private static int next = 0;
    private static int users = 0;
    private final AppDriver app = new AppDriver();
    private String mac;

    @Before
    public void setUp() {
        BackendServer.start();
        Pillows.phoneOn();
        app.startAsNewUser();
        mac = String.format("D8:A9:8B:01:%02X:01", ++next);
    }

    /** Registers a new user, signed in on the device tab; answers the user's id. */
    private String register() {
        String phone = String.format("1320000%04d", ++users);
        app.register(phone);
        app.tap("rb_device");
        return phone;
    }

    private static String userId() {
        return ((AppPrefs) ServiceLocator.get("SHARED_PREFERENCE")).userInfoPrefs().getString("id", "");
    }

    /** The bra at `mac` bound from the device tab by the address on its label; opens the bra list. */
    private void bindAndOpenList(String name) {
        app.tapText("旋磁智感文胸");
        app.type("edt_code", mac);
        app.tap("btn_scan_done");
        app.waitFor(1);
        app.type("edt_name", name);
        app.tap("tv_confirm");
        app.waitFor(1);
        ((RecyclerView) app.find("rv_bound_category")).getChildAt(0).performClick();
        app.waitFor(1);
    }

    /** A new user's bra in range, bound and opened: it asks for the wearer's details first. */
    private BraDevice openBra() {
        BraDevice bra = Bras.inRange(mac, "SmartBra_A1");
        register();
        bindAndOpenList("我的文胸");
        app.tapText("我的文胸");
        app.waitFor(2);
        assertTrue(app.top() instanceof BraActivity);
        return bra;
    }

    /** The details asked for when the bra opens: a name, the wheels' first choices, the bust a cup up. */
    private void fillDetails(String name) {
        app.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.top() instanceof BraUserInfoActivity);
        app.type("edt_name", name);
        app.tap("tv_age");
        app.tap("确定");
        app.tap("tv_height");
        app.roll("picker", 2);
        app.tap("btn_confirm");
        app.tap("tv_weight");
        app.tap("btn_confirm");
        app.tap("tv_chest_circumference");
        app.roll("picker_cup", 1);
        app.tap("btn_confirm");
        app.tap("btn_confirm");
        app.waitFor(1);
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    private List<String> rows(int textId) {
        RecyclerView list = (RecyclerView) app.find("recyclerView");
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void aBraNearbyIsFoundAndBound() {
        String other = "D8:A9:8B:01:FF:02";
        Bras.inRange(mac, "SmartBra_A1");
        register();
        bindAndOpenList("我的文胸");
        Bras.inRange(other, "SmartBra_B2");
        Pillows.inRange("C4:7F:51:00:FF:03", "HPM_SNORE_A1");
        app.tap("ll_top_bar_right");
        app.waitFor(1);
        List<String> found = rows(R.id.tv_name);
        found.sort(null);
        assertEquals(List.of(mac, other), found);

        app.tapText(other);
        app.waitFor(1);
        app.type("edt_device_name", "客房文胸");
        app.tap("btn_confirm");
        app.waitFor(1);
        assertTrue(app.top() instanceof BraListActivity);
        assertEquals(List.of("客房文胸", "我的文胸"), rows(R.id.tv_name));
    }

    @Test
    public void theWearersDetailsAreSavedAndChanged() {
        openBra();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("暂无对应信息"));
        fillDetails("小芳");
        assertEquals("添加成功", app.latestToast());
        assertTrue(app.top() instanceof BraActivity);

        app.tap("ll_top_bar_right");
        assertEquals("小芳", text("edt_name"));
        assertEquals("170cm", text("tv_height"));
        assertEquals("50kg", text("tv_weight"));
        assertEquals("80-C", text("tv_chest_circumference"));
        app.tap("tv_weight");
        app.roll("picker", -2);
        app.tap("btn_confirm");
        app.tap("btn_confirm");
        app.waitFor(1);
        assertEquals("修改成功", app.latestToast());
        app.tap("ll_top_bar_right");
        assertEquals("48kg", text("tv_weight"));
    }

    @Test
    public void aModeStartedRunsOnTheBraUntilTappedAgain() {
        BraDevice bra = openBra();
        fillDetails("小芳");
        assertEquals("已连接", text("tv_connect_state"));

        app.tap("ll_mode_massage");
        app.waitFor(1);
        assertEquals(6, bra.runningMode());
        assertEquals(3, bra.timeLevel());
        assertEquals("共15分钟", text("tv_time_total"));
        assertTrue(text("tv_mode_introduce").startsWith("按摩模式"));

        app.tap("ll_mode_massage");
        app.waitFor(1);
        assertEquals(0, bra.runningMode());
    }

    @Test
    public void aModesUseIsRecordedAndReportedWhenTheBraOpensAgain() {
        openBra();
        fillDetails("小芳");
        app.tap("ll_mode_dredge");
        app.waitFor(5);
        app.back();
        UseRecord record = MyApplication.getDatabase().getBraUseRecordDao().loadAll().get(0);
        assertTrue(record.getDredgeTime() > 0);
        assertEquals(0, record.getMassageTime());

        app.tapText("我的文胸");
        app.waitFor(2);
        assertEquals("小芳", text("tv_name"));
        assertTrue(text("tv_report1").contains("疏通模式用得最多"));
        assertEquals("疏通模式", rows(R.id.tv_mode_name).get(0));
        assertTrue(MyApplication.getDatabase().getBraUseRecordDao().loadAll().get(0).isUploaded());
    }

    @Test
    public void anAuthorisedUserSeesAndControlsTheBraThroughTheOwnersPhone() throws IOException {
        String other = register();
        String otherId = userId();
        app.tap("rb_mine");
        app.tap("rl_settings");
        app.tap("btn_logout");
        app.dialogButton(DialogInterface.BUTTON_POSITIVE);
        register();
        String ownerId = userId();
        bindAndOpenList("我的文胸");
        app.longPressText("我的文胸");
        app.tap("tv_auth");
        app.type("edt_number", other);
        app.tap("btn_confirm");
        app.waitFor(1);
        assertEquals("授权成功", app.latestToast());
        assertEquals(List.of(other), rows(R.id.tv_number));
        app.back();
        app.back();
        app.tap("rb_mine");
        app.tap("rl_settings");
        app.tap("btn_logout");
        app.dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.tap("rl_person_info");
        app.type("edt_username", other);
        app.type("edt_password", "secret1");
        app.tap("btn_login");
        app.waitFor(1);
        app.tap("rb_device");
        ((RecyclerView) app.find("rv_bound_category")).getChildAt(0).performClick();
        app.waitFor(1);
        assertTrue(app.find("tv_auth_device").isShown());
        app.tapText("我的文胸");
        app.waitFor(1);
        assertTrue(app.top() instanceof AuthBraActivity);

        // the owner's phone, with the bra on in point massage, comes online
        try (Socket owner = new Socket(ServerConfig.host, ServerConfig.port)) {
            owner.setSoTimeout(5000);
            DataOutputStream out = new DataOutputStream(owner.getOutputStream());
            DataInputStream in = new DataInputStream(owner.getInputStream());
            send(out, 1, ownerId, "BIND_USER", null);
            assertEquals("{\"cmd\":1}", read(in));
            assertEquals("ONLINE", read(in));
            app.waitFor(1);
            assertEquals(4, JSON.parseObject(read(in), MsgData.class).getCmd());
            send(out, 3, ownerId, "BIND_USER", new byte[]{0x55, (byte) 0xAA, 8, 4, 1, 7, 0, 3});
            app.waitFor(1);
            assertEquals("已连接", text("tv_connect_state"));
            assertTrue(text("tv_mode_introduce").startsWith("点按模式"));

            app.tap("ll_mode_massage");
            MsgData control = JSON.parseObject(read(in), MsgData.class);
            assertEquals(5, control.getCmd());
            assertEquals(otherId, control.getUserId());
            assertEquals(6, control.getData()[5]);
            assertEquals(1, control.getData()[4]);
        }
    }

    private void send(DataOutputStream out, int cmd, String userId, String userType, byte[] data) throws IOException {
        MsgData msg = new MsgData();
        msg.setCmd(cmd);
        msg.setUserId(userId);
        msg.setUserType(userType);
        msg.setMacAddress(mac);
        msg.setData(data);
        byte[] body = JSON.toJSONString(msg).getBytes(StandardCharsets.UTF_8);
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }

    private static String read(DataInputStream in) throws IOException {
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        return new String(body, StandardCharsets.UTF_8);
    }
}
