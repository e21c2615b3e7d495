package com.hj.app.combest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hj.app.combest.start.AppDriver;
import com.hj.app.combest.ui.activity.ConsultationActivity;
import com.hj.app.combest.ui.activity.GoodsCategoryActivity;
import com.hj.app.combest.ui.activity.GoodsDetailActivity;
import com.hj.app.combest.util.DeviceCacheUtil;
import com.zalneto.wzmrecyclerview.HeaderAndFooter.HeaderAndFooterAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.ProductApi;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        BackendServer.start();
        app.startAsNewUser();
        app.waitFor(2);
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    private int count(String id) {
        return ((RecyclerView) app.find(id)).getAdapter().getItemCount();
    }

    /** A finger pulling the list down and letting go, from below the banner: while it turns, it takes the finger. */
    private void pullDown(String id) {
        View list = app.find(id);
        int top = app.find("fragment_cycle_viewpager_content").getBottom() + 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, top, 0));
        for (int y = top + 20; y <= top + 700; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, top + 700, 0));
        app.waitFor(2);
    }

    private void openFirstGoodsOfFirstCategory() {
        app.tap("ll_category_item");
        app.waitFor(1);
        app.tap("ll_goods_item");
        app.waitFor(1);
    }

    @Test
    public void homeShowsBannersAndRecommendedGoods() {
        assertEquals(3, ((android.view.ViewGroup) app.find("layout_viewpager_indicator")).getChildCount());
        assertEquals(5, ((androidx.viewpager.widget.ViewPager) app.find("viewPager")).getAdapter().getCount());
        assertEquals(4, count("recyclerView_goods_category"));
        assertEquals(2, count("recyclerView_goods_recommend"));
        assertEquals("热销床垫", text("tv_recommend_category_name"));
        assertEquals("云眠床垫 A", text("tv_goods_name"));
        assertEquals(20, app.find("ll_recommend_goods_item").getTop());
    }

    @Test
    public void categoryListsItsGoodsAndPages() {
        app.tap("ll_category_item");
        app.waitFor(1);
        assertTrue(app.top() instanceof GoodsCategoryActivity);
        assertEquals("床垫", text("tv_top_bar_title"));
        HeaderAndFooterAdapter list = (HeaderAndFooterAdapter) ((RecyclerView) app.find("rcv")).getAdapter();
        assertEquals(10, list.getContentCount());
        assertEquals("深睡床垫 J", text("tv_goods_name"));
        for (int i = 0; i < 8 && list.getContentCount() == 10; i++) app.scroll("rcv");
        assertEquals(12, list.getContentCount());
        for (int i = 0; i < 8 && !"已加载全部".equals(app.latestToast()); i++) app.scroll("rcv");
        assertEquals("已加载全部", app.latestToast());
        assertEquals(12, list.getContentCount());
    }

    @Test
    public void goodsDetailOpensWithItsTabs() {
        app.tap("ll_recommend_goods_item");
        app.waitFor(1);
        assertTrue(app.top() instanceof GoodsDetailActivity);
        assertEquals("云眠床垫 A", text("tv_goods_name"));
        assertEquals("¥2099", text("tv_goods_price"));
        assertEquals("请选择 :  尺寸 硬度", text("tv_choose_rule"));
        assertTrue(app.find("wv_detail").isShown());
        app.tap("rb_read");
        assertEquals(2, count("recyclerView"));
        assertEquals("可以上门安装吗？", text("tv_consultation"));
        assertEquals("官方回复：购买后客服会联系您预约上门安装。", text("tv_reply_content"));
        app.tap("rb_install");
        assertTrue(app.find("webView").isShown());
        assertTrue(!app.find("recyclerView").isShown());
    }

    @Test
    public void consultationIsSentThenListed() {
        openFirstGoodsOfFirstCategory();
        app.tap("rb_read");
        app.scroll("scrollview");
        app.tap("ll_consultation");
        app.type("edt_consultation", "有2米的吗");
        app.type("edt_phone", "13800000009");
        app.tap("btn_submit");
        app.waitFor(1);
        assertEquals("咨询已提交，我们会尽快回复您", app.latestToast());
        assertTrue(app.top() instanceof GoodsDetailActivity);
        app.back();
        app.tap("ll_goods_item");
        app.waitFor(1);
        app.tap("rb_read");
        assertEquals("有2米的吗", text("tv_consultation"));
        assertEquals("138****0009", text("tv_username"));
    }

    @Test
    public void emptyConsultationOrBadPhoneIsRefused() {
        openFirstGoodsOfFirstCategory();
        app.tap("rb_read");
        app.scroll("scrollview");
        app.tap("ll_consultation");
        int stored = ProductApi.consultations.size();
        app.tap("btn_submit");
        assertEquals("请输入咨询内容", app.latestToast());
        app.type("edt_consultation", "什么时候发货");
        app.type("edt_phone", "12345");
        app.tap("btn_submit");
        assertEquals("手机号格式不正确", app.latestToast());
        app.waitFor(1);
        assertTrue(app.top() instanceof ConsultationActivity);
        assertEquals(stored, ProductApi.consultations.size());
    }

    @Test
    public void noticePopShownOnceADay() {
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertTrue(message.getText().toString().startsWith("春节期间"));
        pullDown("refresh_rcv");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        DeviceCacheUtil.saveLocalRecord("2000-01-01,1," + ProductApi.announcementTime);
        pullDown("refresh_rcv");
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        pullDown("refresh_rcv");
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
