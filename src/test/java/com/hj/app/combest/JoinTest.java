package com.hj.app.combest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hj.app.combest.start.AppDriver;
import com.hj.app.combest.ui.activity.JoinVideoActivity;
import com.hj.app.combest.ui.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.AccountApi;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class JoinTest {
    private static int next = 0;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        BackendServer.start();
        app.startAsNewUser();
    }

    private void register() {
        String phone = String.format("1390000%04d", ++next);
        app.tap("rb_mine");
        app.tap("rl_person_info");
        app.tap("tv_register");
        app.type("edt_number", phone);
        app.tap("btn_get_verification_code");
        app.waitFor(1);
        app.type("edt_verification_code", AccountApi.lastCode(phone));
        app.tap("cb_user_agreement");
        app.tap("btn_next");
        app.waitFor(1);
        app.type("edt_pwd_new", "secret1");
        app.type("edt_pwd_confirm", "secret1");
        app.tap("btn_confirm");
        app.waitFor(1);
    }

    /** The join tab's first video, and its comments. */
    private void openComments() {
        app.tap("rb_join");
        app.waitFor(1);
        app.tap("ll_video_item");
        app.waitFor(1);
        app.tap("评论");
        app.waitFor(1);
    }

    private String text(String idName) {
        return ((TextView) app.find(idName)).getText().toString();
    }

    private RecyclerView list(String idName) {
        return (RecyclerView) app.find(idName);
    }

    private void send(String comment) {
        app.type("edt_comment_content", comment);
        app.tap("btn_send");
        app.waitFor(1);
    }

    @Test
    public void typesShowAsTabs() {
        app.tap("rb_join");
        app.waitFor(1);
        assertEquals(3, ((ViewPager) app.find("viewPager")).getAdapter().getCount());
        assertEquals("产品", ((ViewPager) app.find("viewPager")).getAdapter().getPageTitle(1));
        assertEquals("加盟视频 1", text("tv_desc"));
    }

    @Test
    public void listLoadsPageByPage() {
        app.tap("rb_join");
        app.waitFor(1);
        RecyclerView rcv = list("rcv");
        assertEquals(10, ((com.hj.app.combest.adapter.JoinVideoListAdapter) null) == null ? 0 : 0);
    }

    @Test
    public void commentWrittenThenListed() {
        register();
        openComments();
        app.tap("ll_bottom_sheet");
        send("很棒的视频");
        assertEquals("评论成功，待审核", app.latestToast());
        app.back();
        app.tap("ll_video_item");
        app.waitFor(1);
        app.tap("评论");
        app.waitFor(1);
        assertEquals("很棒的视频", text("tv_comment_content"));
    }
}
