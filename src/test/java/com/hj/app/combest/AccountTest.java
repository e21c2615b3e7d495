package com.hj.app.combest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import com.hj.app.combest.start.AppDriver;
import com.hj.app.combest.ui.activity.FeedbackDynamicActivity;
import com.hj.app.combest.ui.activity.LoginActivity;
import com.hj.app.combest.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.AccountApi;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static int next = 0;
    private final AppDriver app = new AppDriver();
    private String phone;

    @Before
    public void setUp() {
        BackendServer.start();
        phone = String.format("1380000%04d", ++next);
        app.startAsNewUser();
        app.tap("rb_mine");
    }

    private String mineName() {
        return ((TextView) app.find("tv_name")).getText().toString();
    }

    private void register(String password) {
        app.tap("rl_person_info");
        app.tap("tv_register");
        app.type("edt_number", phone);
        app.tap("btn_get_verification_code");
        app.waitFor(1);
        app.type("edt_verification_code", AccountApi.lastCode(phone));
        app.tap("cb_user_agreement");
        app.tap("btn_next");
        app.waitFor(1);
        app.type("edt_pwd_new", password);
        app.type("edt_pwd_confirm", password);
        app.tap("btn_confirm");
        app.waitFor(1);
        // Registering opens a new MainActivity on its first tab.
        app.tap("rb_mine");
    }

    private void logOut() {
        app.tap("rl_settings");
        app.tap("btn_logout");
        app.dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    private void logIn(String password) {
        app.tap("rl_person_info");
        app.type("edt_username", phone);
        app.type("edt_password", password);
        app.tap("btn_login");
        app.waitFor(1);
    }

    @Test
    public void registerLogOutAndLogInAgain() {
        register("secret1");
        assertTrue(app.top() instanceof MainActivity);
        assertEquals("", mineName());
        logOut();
        assertEquals("登录", mineName());
        logIn("secret1");
        assertTrue(app.top() instanceof MainActivity);
        assertEquals("", mineName());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        register("secret1");
        logOut();
        logIn("secret2");
        assertTrue(app.top() instanceof LoginActivity);
        assertEquals("用户名或密码错误", app.latestToast());
        app.type("edt_username", "");
        app.tap("btn_login");
        assertEquals("请输入手机号", app.latestToast());
    }

    @Test
    public void changePasswordThenLogInWithIt() {
        register("secret1");
        app.tap("rl_settings");
        app.tap("rl_reset_pwd");
        app.tap("resetPwd_tv");
        app.type("edt_pwd_old", "secret1");
        app.type("edt_pwd_new", "secret9");
        app.type("edt_pwd_confirm", "secret9");
        app.tap("btn_confirm");
        app.waitFor(1);
        app.back();
        app.back();
        logOut();
        logIn("secret1");
        assertEquals("用户名或密码错误", app.latestToast());
        app.type("edt_password", "secret9");
        app.tap("btn_login");
        app.waitFor(1);
        assertTrue(app.top() instanceof MainActivity);
    }

    @Test
    public void editedNameShowsInMineTab() {
        register("secret1");
        app.tap("rl_person_info");
        app.type("edt_name", "张三");
        app.tap("btn_save");
        app.waitFor(1);
        assertTrue(app.back() instanceof MainActivity);
        assertEquals("张三", mineName());
    }

    @Test
    public void feedbackIsListed() {
        register("secret1");
        app.tap("rl_feedback");
        app.type("edt_content", "慢".repeat(1001));
        assertEquals(1000, ((TextView) app.find("edt_content")).length());
        app.type("edt_content", "床垫加热太慢");
        app.tap("btn_submit");
        app.waitFor(1);
        app.tap("rl_feedback");
        assertTrue(app.tap("ll_right") instanceof FeedbackDynamicActivity);
        app.waitFor(1);
        assertEquals("床垫加热太慢", ((TextView) app.find("tv_feedback_content")).getText().toString());
    }

    @Test
    public void cancelledAccountCannotLogIn() {
        register("secret1");
        app.tap("rl_settings");
        app.tap("rl_reset_pwd");
        app.tap("cancellation_tv");
        app.tap("user_agreement_cb");
        app.tap("cancellation_btn");
        app.tap("sendSMS_btn");
        app.waitFor(1);
        app.type("verCode_et", AccountApi.lastCode(phone));
        app.tap("sure_btn");
        app.waitFor(1);
        assertEquals("注销成功", app.latestToast());
        app.back();
        assertTrue(app.back() instanceof MainActivity);
        assertEquals("登录", mineName());
        logIn("secret1");
        assertEquals("用户名或密码错误", app.latestToast());
    }

    @Test
    public void upgradeCheckOffersTheNewerVersion() {
        app.tap("rl_settings");
        app.tap("rl_version_upgrade");
        app.waitFor(1);
        assertEquals("1.59.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_new_version)).getText().toString());
    }
}
