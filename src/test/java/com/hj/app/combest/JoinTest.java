package com.hj.app.combest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hj.app.combest.start.AppDriver;
import com.zalneto.wzmrecyclerview.HeaderAndFooter.HeaderAndFooterAdapter;
import com.hj.app.combest.ui.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class JoinTest {
    /**
     * Static because JUnit makes a new instance for every test, so an instance field would give
     * each test the same phone number.
     */
    private static int next = 0;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        BackendServer.start();
        app.startAsNewUser();
    }

    private void register() {
        // The %04d pads the counter to four digits. The first call gives "13500000001", 11 digits;
        // past 9999 the number grows to 12 digits.
        String phone = String.format("1350000%04d", ++next);
        app.register(phone);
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
        HeaderAndFooterAdapter videos = (HeaderAndFooterAdapter) rcv.getAdapter();
        assertEquals(10, videos.getContentCount());
        // 100000 px reaches the bottom whatever the item heights are, which triggers loading the
        // next page (10 to 12 items).
        rcv.scrollBy(0, 100000);
        app.waitFor(1);
        assertEquals(12, videos.getContentCount());
        // Scroll away from the bottom first so the next scroll reaches the end again and asks for
        // more. With nothing left, the count stays 12 and the "all loaded" toast shows.
        rcv.scrollBy(0, -200);
        rcv.scrollBy(0, 100000);
        app.waitFor(1);
        assertEquals(12, videos.getContentCount());
        assertEquals("已加载全部", app.latestToast());
    }

    @Test
    public void commentWrittenThenListed() {
        register();
        openComments();
        app.tap("ll_bottom_sheet");
        send("很棒的视频");
        assertEquals("评论成功，待审核", app.latestToast());
        // Going back and reopening the comments shows the list as loaded again, not what the open
        // sheet still holds.
        app.back();
        app.tap("ll_video_item");
        app.waitFor(1);
        app.tap("评论");
        app.waitFor(1);
        assertEquals("很棒的视频", text("tv_comment_content"));
    }

    @Test
    public void replyShowsUnderItsComment() {
        register();
        openComments();
        assertEquals("想了解加盟条件", text("tv_comment_content"));
        app.tap("ll_click_item");
        assertEquals("回复 小张 : ", ((TextView) app.find("edt_comment_content")).getHint().toString());
        send("欢迎咨询");
        app.back();
        app.tap("ll_video_item");
        app.waitFor(1);
        app.tap("评论");
        app.waitFor(1);
        app.tap("ll_show_more");
        app.waitFor(1);
        RecyclerView comments = list("recyclerView");
        // After ll_show_more, child 0 is the comment, child 1 its reply and child 2 holds ll_hide,
        // the control that folds the replies.
        TextView reply = comments.getChildAt(1).findViewById(R.id.tv_comment_content);
        assertEquals("欢迎咨询", reply.getText().toString());
        assertTrue(comments.getChildAt(2).findViewById(R.id.ll_hide) != null);
    }

    @Test
    public void emptyCommentIsRefusedAndSignedOutUserIsSentToLogin() {
        // No register() here, so the user is signed out. The blank comment is refused by a toast
        // while the sheet stays open; only a real one leads to login.
        openComments();
        app.tap("ll_bottom_sheet");
        send("  ");
        assertEquals("请输入您需要发表的内容", app.latestToast());
        assertTrue(app.find("btn_send").isShown());
        send("你好");
        assertTrue(app.top() instanceof LoginActivity);
    }
}
