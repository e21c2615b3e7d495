package com.hj.app.combest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hj.app.combest.start.AppDriver;
import com.hj.app.combest.ui.activity.MainActivity;
import com.hj.app.combest.ui.activity.NewsDetailActivity;
import com.hj.app.combest.ui.activity.SearchNewsActivity;
import com.zalneto.wzmrecyclerview.HeaderAndFooter.HeaderAndFooterAdapter;
import com.zalneto.wzmrecyclerview.PullToLoad.PullToLoadRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own driver.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        // The server starts before the app does, so the app's first requests have something to
        // answer them.
        BackendServer.start();
        app.startAsNewUser();
        // The tests start on the news tab, and the wait lets the first page of articles arrive
        // before any assert.
        app.tap("rb_news");
        app.waitFor(2);
    }

    /** The text views under a view that the user can see. */
    private static List<TextView> textViews(View view) {
        List<TextView> found = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(textViews(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView textView : textViews(view)) texts.add(textView.getText().toString());
        return texts;
    }

    private int articleCount() {
        // Paging is checked against the adapter's content count, which is expected to be 10 after
        // one page and 12 after two.
        return ((HeaderAndFooterAdapter) ((PullToLoadRecyclerView) app.find("rcv")).getAdapter()).getContentCount();
    }

    private void search(String keywords) {
        app.tap("iv_search");
        app.type("edt_keywords", keywords);
        app.tap("tv_search");
        app.waitFor(2);
    }

    @Test
    public void categoriesAreTabsThatSwitchTheList() {
        View indicator = app.find("magic_indicator");
        assertEquals(List.of("健康资讯", "睡眠知识", "企业动态"), texts(indicator));

        // Index 2 is the third tab. The pager's index is also zero-based, so the next assert
        // expects 2.
        textViews(indicator).get(2).performClick();
        app.waitFor(2);
        ViewPager pager = (ViewPager) app.find("viewPager");
        assertEquals(2, pager.getCurrentItem());
        assertTrue(texts(pager).contains("新品智能床垫发布"));
    }

    @Test
    public void listLoadsNewestFirstAndPagesToTheEnd() {
        // The first page holds 10 articles and the second holds 2, so a full load is 12.
        assertEquals(10, articleCount());
        assertEquals("春季养生：早睡早起身体好", ((TextView) app.find("tv_title")).getText().toString());

        // Scrolls stop as soon as the count changes. The cap of 6 makes a list that never pages
        // fail at the assert instead of looping.
        for (int i = 0; i < 6 && articleCount() == 10; i++) {
            app.scroll("rcv");
            app.waitFor(1);
        }
        assertEquals(12, articleCount());

        // The short second page was the last: further pulls ask for nothing more.
        for (int i = 0; i < 3 && app.latestToast() == null; i++) {
            // There is no wait here because no request should go out. The loop stops at the first
            // toast, at most 3 pulls.
            app.scroll("rcv");
        }
        assertEquals("已加载全部", app.latestToast());
        assertEquals(12, articleCount());
        // The assert message is the visible titles, so a failure shows what was listed.
        assertTrue(texts(app.find("rcv")).toString(), texts(app.find("rcv")).contains("过敏季节的居家清洁"));
    }

    @Test
    public void searchFindsByWordAndKeepsItInTheHistory() {
        search("睡眠");
        assertTrue(app.top() instanceof SearchNewsActivity);
        assertEquals(2, articleCount());
        List<String> found = texts(app.find("rcv"));
        assertTrue(found.contains("深睡眠为什么重要"));
        assertTrue(found.contains("枕头高度与睡眠质量"));

        // Reopening search after going back shows the history. Its first tag is the word just
        // searched.
        app.back();
        app.tap("iv_search");
        View tag = ((ViewGroup) app.find("fl_last_search")).getChildAt(0);
        assertEquals("睡眠", ((TextView) tag).getText().toString());
        tag.performClick();
        app.waitFor(2);
        assertTrue(app.top() instanceof SearchNewsActivity);
        assertEquals(2, articleCount());
    }

    @Test
    public void blankSearchOnlyAsksForWordsAndNoMatchShowsTheEmptyView() {
        // A keyword of only spaces counts as empty. The app stays on MainActivity and nothing
        // enters the history.
        search("   ");
        assertTrue(app.top() instanceof MainActivity);
        assertEquals("请输入关键字", app.latestToast());
        assertEquals(0, ((ViewGroup) app.find("fl_last_search")).getChildCount());

        // The search box is still open after the refusal, so the same field is typed into again.
        app.type("edt_keywords", "没有这个词");
        app.tap("tv_search");
        app.waitFor(2);
        assertTrue(app.top() instanceof SearchNewsActivity);
        assertEquals(View.VISIBLE, app.find("tv_null").getVisibility());
        assertEquals(0, articleCount());
    }

    @Test
    public void articleOpensInDetailAndShowsAsReadAfter() {
        app.tap("ll_article");
        assertTrue(app.top() instanceof NewsDetailActivity);
        WebView webView = (WebView) app.find("webView");
        // The first listed article is article 1. Tapping it opens that id.
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("articleinfo?article_id=1&show=1"));
        assertEquals("文章详情", ((TextView) app.find("tv_top_bar_title")).getText().toString());

        app.back();
        TextView title = (TextView) app.find("tv_title");
        // After returning, the title takes the read colour, which is looked up through the current
        // activity's resources.
        assertEquals(app.top().getResources().getColor(R.color.text_read), title.getCurrentTextColor());
    }
}
