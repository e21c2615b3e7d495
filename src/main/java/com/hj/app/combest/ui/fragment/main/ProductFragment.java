/*
 * Builds the product home tab: a pull-to-refresh list whose header holds a banner carousel, a
 * category grid, a recommended-goods list and a scrolling notice bar. initView binds the title,
 * builds the refresh list and its header, and attaches a product presenter and a notice presenter
 * with this fragment as their view. Both onLazyLoad and a pull gesture ask both presenters for
 * data. The presenters answer through setBanner, setGoodsCategory, setGoodsRecommend and
 * onSysNoticeBeanCallBack, which store the data and rebuild each header section. initView must run
 * first, because the presenters and the header views those callbacks touch are created there.
 */
package com.hj.app.combest.ui.fragment.main;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.hj.app.combest.R;
import com.hj.app.combest.adapter.GoodsCategoryAdapter;
import com.hj.app.combest.adapter.GoodsInCategoryAdapter;
import com.hj.app.combest.adapter.GoodsRecommendAdapter;
import com.hj.app.combest.adapter.base.BaseAdapter;
import com.hj.app.combest.biz.mine.bean.SysNoticeBean;
import com.hj.app.combest.biz.mine.bean.SysNoticePopBean;
import com.hj.app.combest.biz.mine.presenter.SysNoticePresenter;
import com.hj.app.combest.biz.mine.view.SysNoticeView;
import com.hj.app.combest.biz.product.bean.GoodsCategoryBean;
import com.hj.app.combest.biz.product.bean.GoodsRecommendBean;
import com.hj.app.combest.biz.product.presenter.HomeProductPresenter;
import com.hj.app.combest.biz.product.view.HomeProductView;
import com.hj.app.combest.ui.activity.ActionCenterActivity;
import com.hj.app.combest.ui.activity.GoodsCategoryActivity;
import com.hj.app.combest.ui.activity.GoodsDetailActivity;
import com.hj.app.combest.ui.activity.WebViewActivity;
import com.hj.app.combest.ui.base.BaseFragment;
import com.hj.app.combest.util.DeviceCacheUtil;
import com.hj.app.combest.util.DialogUtil;
import com.hj.app.combest.util.StringUtil2;
import com.hj.app.combest.view.banner.bean.BannerBean;
import com.hj.app.combest.view.banner.cycleviewpager.CycleViewPager;
import com.hj.app.combest.view.banner.utils.ViewFactory;
import com.zalneto.wzmrecyclerview.Divider.DividerDecoration;
import com.zalneto.wzmrecyclerview.LayoutManager.WZMLinearLayoutManager;
import com.zalneto.wzmrecyclerview.PullToRefresh.PullToRefreshRecyclerView;
import com.sunfusheng.marqueeview.MarqueeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * description：商品分类入口
 */
public class ProductFragment extends BaseFragment implements HomeProductView, SysNoticeView {

    private FragmentManager fragmentManager;
    private String TAG = getClass().getSimpleName();
    private RecyclerView recyclerView_goods_category;
    private RecyclerView recyclerView_goods_recommend;
    private ImageView iv_only_one_banner;
    private LinearLayout sysNotice_ll;
    private MarqueeView sysNotice_mv;
    private GoodsCategoryAdapter goodsCategoryAdapter;
    private GoodsRecommendAdapter goodsRecommendAdapter;
    private List<BannerBean> bannerBeanList;
    private List<GoodsCategoryBean> goodsCategoryBeanList;
    private CycleViewPager cycleViewPager;
    private TextView tv_title;
    private HomeProductPresenter homeProductPresenter;
    private SysNoticePresenter sysNoticePresenter;
    private PullToRefreshRecyclerView refresh_rcv;
    /**
     * Posts the delayed call that ends a pull-to-refresh.
     */
    private Handler handler = new Handler();

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_product_refresh;
    }

    @Override
    protected void initView() {
        fragmentManager = getChildFragmentManager();
        tv_title = (TextView) findViewById(R.id.tv_top_bar_title);
        tv_title.setText(R.string.product);
        initRefreshRecyclerView();
        homeProductPresenter = new HomeProductPresenter(mActivity);
        // Points the inherited presenter field at the product presenter. The notice presenter is
        // attached separately and is kept only in its own field.
        presenter = homeProductPresenter;
        presenter.attachView(this);
        /** 系统通知 */
        sysNoticePresenter = new SysNoticePresenter(mActivity);
        sysNoticePresenter.attachView(this);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        homeProductPresenter.getProductInfo();
        sysNoticePresenter.queryAnnouncement();
    }

    /**
     * Handed to the carousel in initBanners, so a tap on any carousel page goes through the same
     * routing as the single-banner image.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(BannerBean bean, int position, View imageView) {
            clickBanner(bean);
        }
    };

    /**
     * Only type 1 banners respond; any other type does nothing on tap. For a type 1 banner, the
     * URL "hdactive" opens the action center. Otherwise a goodsId of 0 opens the URL in a web
     * view, and any other id opens that product's detail page. For example, type 1 with goodsId 42
     * opens detail with extra "goodsId"=42.
     */
    private void clickBanner(BannerBean bean) {
        int type = bean.getType();
        if (type == 1) {
            String url = bean.getUrl();
            if ("hdactive".equals(url)) {
                startActivity(new Intent(mActivity, ActionCenterActivity.class));
            } else {
                int goodsId = bean.getGoodsId();
                if (goodsId == 0) {
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                    intent.putExtra("goodsId", goodsId);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * The header is inflated with refresh_rcv as its parent but not attached to it, so it gets the
     * parent's layout params. The carousel is found through the child fragment manager, not
     * through the header's views. The other fields set here are used later by the init* methods.
     */
    private View getHeaderView() {
        View header = mInflater.inflate(R.layout.fragment_product, refresh_rcv, false);
        cycleViewPager = (CycleViewPager) fragmentManager.findFragmentById(R.id.fragment_cycle_viewpager_content);
        iv_only_one_banner = (ImageView) header.findViewById(R.id.iv_only_one_banner);
        recyclerView_goods_category = (RecyclerView) header.findViewById(R.id.recyclerView_goods_category);
        recyclerView_goods_recommend = (RecyclerView) header.findViewById(R.id.recyclerView_goods_recommend);
        sysNotice_ll = (LinearLayout) header.findViewById(R.id.sysNotice_ll);
        sysNotice_mv = (MarqueeView) header.findViewById(R.id.sysNotice_mv);
        return header;
    }

    private void initRefreshRecyclerView() {
        refresh_rcv = (PullToRefreshRecyclerView) findViewById(R.id.refresh_rcv);

        // vertical orientation
        refresh_rcv.setLayoutManager(new WZMLinearLayoutManager(1));

        // The list body starts empty and nothing in this class adds rows to it, so all visible
        // content lives in the header view.
        GoodsInCategoryAdapter goodsInCategoryAdapter = new GoodsInCategoryAdapter(mActivity, new ArrayList<>());
        refresh_rcv.setAdapter(goodsInCategoryAdapter);

        // A pull re-sends both requests. Each presenter callback also ends the refresh, so the
        // 10-second delayed completeRefresh only stops the spinner if no callback arrives first.
        refresh_rcv.setOnRefreshListener(new com.zalneto.wzmrecyclerview.PullToRefresh.OnRefreshListener() {
            @Override
            public void onStartRefreshing() {
                homeProductPresenter.getProductInfo();
                sysNoticePresenter.queryAnnouncement();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh_rcv.completeRefresh();
                    }
                }, 10 * 1000);
            }
        });
        // Runs getHeaderView, which must happen before any presenter callback because those
        // callbacks use the views it assigns.
        refresh_rcv.addHeaderView(getHeaderView());

        // Pauses Glide image loading while the list is dragged or settling, and resumes it once it
        // is idle again.
        refresh_rcv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Records that this listener paused Glide, so resumeRequests is called only after a
            // pause made here.
            boolean isScrolling;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING: {
                        isScrolling = true;
                        Glide.with(mActivity).pauseRequests();
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        if (isScrolling) {
                            Glide.with(mActivity).resumeRequests();
                        }
                        isScrolling = false;
                        break;
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * A null or empty list leaves the current banner views untouched. With one banner, a plain
     * clickable image is shown and the carousel is hidden. With more than one, the carousel is
     * shown and given one extra page at each end. The last banner is copied to the front and the
     * first to the back, so banners A,B,C become pages C,A,B,C,A, which lets the cycling pager
     * wrap around. Pages then auto-advance every 3000 ms.
     */
    private void initBanners() {
        if (bannerBeanList != null && bannerBeanList.size() != 0) {
            if (bannerBeanList.size() == 1) {
                iv_only_one_banner.setVisibility(View.VISIBLE);
                iv_only_one_banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickBanner(bannerBeanList.get(0));
                    }
                });
                // Hides the carousel so the single-banner image is the only banner view showing.
                cycleViewPager.hide();
                Glide.with(getActivity()).load(bannerBeanList.get(0).getPicUrl()).into(iv_only_one_banner);
            } else {
                iv_only_one_banner.setVisibility(View.GONE);
                cycleViewPager.show();
                List<ImageView> views = new ArrayList<ImageView>();
                views.add(ViewFactory.getImageView(mActivity, bannerBeanList.get(bannerBeanList.size() - 1).getPicUrl()));
                for (int i = 0; i < bannerBeanList.size(); i++) {
                    views.add(ViewFactory.getImageView(mActivity, bannerBeanList.get(i).getPicUrl()));
                }
                views.add(ViewFactory.getImageView(mActivity, bannerBeanList.get(0).getPicUrl()));
                cycleViewPager.setCycle(true);
                cycleViewPager.setData(views, bannerBeanList, mAdCycleViewListener);
                cycleViewPager.setWheel(true);
                cycleViewPager.setTime(3000);
                cycleViewPager.setIndicatorCenter();
            }
        }
    }

    /**
     * An empty or null list returns early and keeps the previous grid. Otherwise the old adapter
     * is cleared and a new one is built. The grid has one column per category, up to five. For
     * example, 3 categories give 3 columns, and 8 give 5 columns in two rows.
     */
    private void initGoodsCategory() {
        if (goodsCategoryBeanList == null || goodsCategoryBeanList.size() == 0) return;
        if (goodsCategoryAdapter != null) {
            goodsCategoryAdapter.clear();
        }
        goodsCategoryAdapter = new GoodsCategoryAdapter(mActivity, goodsCategoryBeanList);
        recyclerView_goods_category.setAdapter(goodsCategoryAdapter);
        recyclerView_goods_category.setLayoutManager(new GridLayoutManager(mActivity, goodsCategoryBeanList.size() <= 5 ? goodsCategoryBeanList.size() : 5));
        goodsCategoryAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the bean from the adapter that is current when the tap happens, and passes
                // it whole as the "category" extra.
                GoodsCategoryBean bean = (GoodsCategoryBean) goodsCategoryAdapter.getItem(position);
                Intent intent = new Intent(mActivity, GoodsCategoryActivity.class);
                intent.putExtra("category", bean);
                startActivity(intent);
            }
        });
    }

    /**
     * Empty or null data is ignored. The first non-empty call builds the adapter, layout manager
     * and divider with the data in the order given. Every later call clears the adapter and adds
     * the data after reversing it. The reverse happens in place, so the caller's list is reordered
     * too. The divider is added only on that first call, so repeated loads do not stack
     * decorations.
     */
    private void initGoodsRecommend(List<GoodsRecommendBean> data) {
        if (data == null || data.size() == 0) {
            return;
        }

        if (goodsRecommendAdapter == null) {
            goodsRecommendAdapter = new GoodsRecommendAdapter(mActivity, data);
            recyclerView_goods_recommend.setAdapter(goodsRecommendAdapter);
            recyclerView_goods_recommend.setLayoutManager(new LinearLayoutManager(mActivity));
            recyclerView_goods_recommend.addItemDecoration(new DividerDecoration(mActivity, R.color.gray, 10));
        } else {
            goodsRecommendAdapter.clear();
            Collections.reverse(data);
            goodsRecommendAdapter.addData(data);
        }
    }

    /**
     * Each of the three product callbacks ends the refresh spinner before rebuilding its own
     * section.
     */
    @Override
    public void setBanner(List<BannerBean> bannerBeanList) {
        refresh_rcv.completeRefresh();
        this.bannerBeanList = bannerBeanList;
        initBanners();
    }

    @Override
    public void setGoodsCategory(List<GoodsCategoryBean> goodsCategoryBeanList) {
        refresh_rcv.completeRefresh();
        this.goodsCategoryBeanList = goodsCategoryBeanList;
        initGoodsCategory();
    }

    @Override
    public void setGoodsRecommend(List<GoodsRecommendBean> goodsRecommendBeanList) {
        refresh_rcv.completeRefresh();
        initGoodsRecommend(goodsRecommendBeanList);
    }

    @Override
    public void onSuccess() {

    }

    /**
     * The popup and the marquee are handled independently. A missing part is skipped and leaves
     * that part's current state as it was.
     */
    @Override
    public void onSysNoticeBeanCallBack(SysNoticeBean bean) {
        if (bean.getPopAnnouncement() != null) {
            initSysNoticePop(bean.getPopAnnouncement());
        }
        if (bean.getMarqueeAnnouncement() != null) {
            initSysNoticeMarquee(bean.getMarqueeAnnouncement().getContent());
        }
    }

    /**
     * Empty or null text hides the whole notice bar. Otherwise the text scrolls in the bar, and
     * tapping it opens a dialog with the full text and a button that does nothing extra.
     */
    private void initSysNoticeMarquee(String sysNotice) {
        if (TextUtils.isEmpty(sysNotice)) {
            sysNotice_ll.setVisibility(View.GONE);
            return;
        }
        sysNotice_ll.setVisibility(View.VISIBLE);
        sysNotice_mv.startWithText(sysNotice);
        sysNotice_mv.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                DialogUtil.showSealDialog(mActivity,
                        "温馨提示", sysNotice, new DialogUtil.SingleButtonListener() {
                            @Override
                            public void onPositiveButtonClick() {

                            }
                        });
            }
        });
    }

    /**
     * Limits how often the popup notice appears, using the record kept in the device cache. The
     * popup always shows, and the record resets to today with count 1, in three cases. The first
     * is a missing record or one without a comma. The second is a changed update time. The third
     * is a new day. On the same day with the same update time, the popup shows only while the
     * allowed times exceeds the stored count, and each showing adds 1. With times=2, the first
     * showing stores 1, the second stores 2, and a third is skipped because 2 > 2 is false.
     */
    private void initSysNoticePop(SysNoticePopBean sysNoticePopBean) {
        String localRecord = DeviceCacheUtil.getLocalRecord(); // yyyy-MM-dd,当天弹出的次数,更新时间
        Log.d(TAG, "localRecord: " + localRecord);

        final Calendar c = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd");
        String todayFormat = mdformat.format(c.getTime());
        try {
            // A record without a comma cannot be split into the three fields read below, so it is
            // treated like a first run.
            if (TextUtils.isEmpty(localRecord) || !localRecord.contains(",")) {
                DeviceCacheUtil.saveLocalRecord(todayFormat + "," + 1 + "," + sysNoticePopBean.getUpdateTime());
                DialogUtil.showSealDialog(mActivity, "温馨提示", sysNoticePopBean.getContent(), new DialogUtil.SingleButtonListener() {
                    @Override
                    public void onPositiveButtonClick() {

                    }
                });
            } else {
                String[] splitArray = localRecord.split(",");
                // Compares the notice's update time with the third field of the record. A
                // different value means a newer notice, so the daily count starts over.
                if (sysNoticePopBean.getUpdateTime() != StringUtil2.toLong(splitArray[2])) { // 有更新
                    DeviceCacheUtil.saveLocalRecord(todayFormat + "," + 1 + "," + sysNoticePopBean.getUpdateTime());
                    DialogUtil.showSealDialog(mActivity, "温馨提示",
                            sysNoticePopBean.getContent(), new DialogUtil.SingleButtonListener() {
                                @Override
                                public void onPositiveButtonClick() {

                                }
                            });
                } else { // 无更新
                    // Matching on the date string restricts the count to the current calendar day.
                    if (todayFormat.equals(splitArray[0])) { // 当天
                        int count = StringUtil2.toInt(splitArray[1]);
                        if (sysNoticePopBean.getTimes() > count) {
                            DeviceCacheUtil.saveLocalRecord(todayFormat + "," + (count + 1) + "," + sysNoticePopBean.getUpdateTime());
                            DialogUtil.showSealDialog(mActivity, "温馨提示", sysNoticePopBean.getContent(), new DialogUtil.SingleButtonListener() {
                                @Override
                                public void onPositiveButtonClick() {

                                }
                            });
                        }
                    } else { // 非当天
                        DeviceCacheUtil.saveLocalRecord(todayFormat + "," + 1 + "," + sysNoticePopBean.getUpdateTime());
                        DialogUtil.showSealDialog(mActivity, "温馨提示", sysNoticePopBean.getContent(), new DialogUtil.SingleButtonListener() {
                            @Override
                            public void onPositiveButtonClick() {

                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading the record, such as one with fewer than three fields, is
            // handled like a first run. The record is rewritten and the popup is shown, so one bad
            // record does not block later notices.
            e.printStackTrace();
            DeviceCacheUtil.saveLocalRecord(todayFormat + "," + 1 + "," + sysNoticePopBean.getUpdateTime());
            DialogUtil.showSealDialog(mActivity, "温馨提示", sysNoticePopBean.getContent(), new DialogUtil.SingleButtonListener() {
                @Override
                public void onPositiveButtonClick() {

                }
            });
        }
    }

    /**
     * Both presenters report failures here. Only the message is shown as a toast; errorType is not
     * used.
     */
    @Override
    public void onError(String message, int errorType) {
        showToast(message);
    }
}
