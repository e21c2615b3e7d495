package com.hj.app.combest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.chat.presenter.ChatPresenter;
import com.hj.app.combest.chat.activity.HealthyRecordActivity;
import com.hj.app.combest.start.AppDriver;
import com.hj.app.combest.ui.activity.MainActivity;
import com.hj.app.combest.ui.service.MyForegroundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Eleven digits: the first registration gets 13714000001.
     */
    private static int next = 0;
    private final AppDriver app = new AppDriver();
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BackendServer.start();
        app.startAsNewUser();
    }

    private void register() {
        String phone = String.format("1371400%04d", ++next);
        app.register(phone);
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** Taps 确定 in the picker that popped up. */
    private void confirmPicker() {
        // The picker is a popup window outside the activity's views, so it is searched from the
        // latest popup's content view.
        clickText(shadowOf(context).getLatestPopupWindow().getContentView(), "确定");
        app.waitFor(0.5);
    }

    /**
     * Depth-first search for a TextView whose text equals `text` exactly. If performClick on a
     * match returns false, the search goes on with the next sibling.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.performClick();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void healthRecordFilledAndSent() {
        register();
        app.launch(HealthyRecordActivity.class);
        app.waitFor(1);
        app.tap("jmui_commit_btn");
        app.type("edt_name", "张三");
        app.tap("jmui_commit_btn");
        assertEquals("请完善所有信息", app.latestToast());
        app.tap("tv_age");
        // Each picker is confirmed on its first choice. The 168cm and 50kg checked below are those
        // defaults.
        confirmPicker();
        app.tap("tv_height");
        confirmPicker();
        app.tap("tv_weight");
        confirmPicker();
        app.tap("jmui_commit_btn");
        app.waitFor(1);
        assertEquals("提交成功", app.latestToast());
        app.back();
        app.launch(HealthyRecordActivity.class);
        app.waitFor(1);
        assertEquals("张三", text("edt_name"));
        assertEquals("168cm", text("tv_height"));
        assertEquals("50kg", text("tv_weight"));
    }

    @Test
    public void secondUserWaitsForTheDoctor() {
        List<String> replies = new ArrayList<>();
        IMvpView view = new IMvpView() {
            @Override
            public void onError(String msg, int code) {
                replies.add(msg);
            }

            @Override
            public void onSuccess() {
                replies.add("ok");
            }
        };
        // Two users in turn ask whether they must wait. The second must be told one user is ahead.
        for (int user = 0; user < 2; user++) {
            if (user > 0) {
                app.tap("rb_mine");
                app.tap("rl_settings");
                app.tap("btn_logout");
                app.dialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
            }
            register();
            ChatPresenter presenter = new ChatPresenter(app.top());
            presenter.attachView(view);
            presenter.checkNeedToWait("192.168.1.20");
            app.waitFor(1);
        }
        // Replies are in user order because each request is waited on before the next user
        // registers.
        assertEquals("ok", replies.get(0));
        assertEquals("医生正在接诊，您前面还有1位用户，请稍候", replies.get(1));
    }

    @Test
    public void foregroundServiceNotificationLeadsBackToMainActivity() {
        Intent started;
        // Skips the other services the app started. If the foreground service was never started,
        // the intent is null and this throws.
        do {
            started = shadowOf(context).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(MyForegroundService.class.getName()));
        // Built from the captured intent so the service gets the extras the app sent.
        MyForegroundService service = Robolectric.buildService(MyForegroundService.class, started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // from Android 12 on, the system refuses a PendingIntent that is neither mutable nor immutable
        assertTrue((shadowOf(notification.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
    }
}
