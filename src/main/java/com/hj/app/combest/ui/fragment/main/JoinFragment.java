/*
 * Shows a header image and a tabbed pager of video categories that a presenter fills in. The
 * presenter is created and attached in initView; onLazyLoad then requests banners and categories,
 * and the results come back through setJoinBanners and setJoinVideoType. setJoinVideoType builds
 * one ViewPager page per category and a MagicIndicator tab strip bound to the same pager. It also
 * clears the inherited mIsPrepare flag, so later showings of the fragment do not request the data
 * again.
 */
package com.hj.app.combest.ui.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.hj.app.combest.R;
import com.hj.app.combest.adapter.JoinVideoCategoryAdapter;
import com.hj.app.combest.biz.join.bean.JoinVideoTypeBean;
import com.hj.app.combest.biz.join.presenter.JoinPresenter;
import com.hj.app.combest.biz.join.view.IJoinView;
import com.hj.app.combest.ui.activity.JoinActivity;
import com.hj.app.combest.ui.base.BaseFragment;
import com.hj.app.combest.util.DensityUtil;
import com.hj.app.combest.view.banner.bean.BannerBean;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class JoinFragment extends BaseFragment implements IJoinView {

    /**
     * Kept with its concrete type so onLazyLoad can call the join-specific requests; the same
     * instance is also stored in the inherited presenter field.
     */
    private JoinPresenter joinPresenter;

    private ImageView iv_join;
    private MagicIndicator indicator_join;
    private ViewPager viewPager;

    /**
     * Set in setJoinVideoType and read by the navigator adapter each time it asks for a count or a
     * title, so both always use the list from the latest result.
     */
    private List<JoinVideoTypeBean> joinVideoTypeBeanList;
    private JoinVideoCategoryAdapter adapter;
    private CommonNavigator commonNavigator;

    private List<BannerBean> bannerBeanList;

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_join;
    }

    @Override
    protected void initData(Bundle args) {
        super.initData(args);
    }


    @Override
    protected void initView() {
        super.initView();

        TextView tv_top_bar_title = (TextView) findViewById(R.id.tv_top_bar_title);
        tv_top_bar_title.setText("示例应用");

        iv_join = (ImageView) findViewById(R.id.iv_join);
        // The header image comes from a fixed URL and does not depend on the banner data;
        // initBanners only decides whether tapping it does anything.
        Glide.with(getActivity()).load("https://cdn.example/assets/app_banner1.jpg")
                .into(iv_join);

        indicator_join = (MagicIndicator) findViewById(R.id.indicator_join);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // The view must be attached here, before onLazyLoad can run, so that the presenter's
        // results reach this fragment's callbacks.
        joinPresenter = new JoinPresenter(mActivity);
        presenter = joinPresenter;
        joinPresenter.attachView(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible and mIsPrepare is still set; after the
        // first category result clears the flag, showing the fragment again triggers no request.
        if (!hidden && mIsPrepare) {
            onLazyLoad();
        }
    }

    @Override
    protected void onLazyLoad() {
        // Both requests always go out together, so banners are reloaded only as often as the
        // categories are.
        joinPresenter.getJoinBanner();
        joinPresenter.getJoinVideoType();
    }

    @Override
    public void setJoinBanners(List<BannerBean> bannerBeanList) {
        this.bannerBeanList = bannerBeanList;

        initBanners();
    }

    private void initBanners() {
        // With a null or empty list the header image gets no click listener.
        if (bannerBeanList == null || bannerBeanList.size() == 0) {
            return;
        }

        // Only a list of exactly one banner makes the image clickable; with two or more, no
        // handler is attached.
        if (bannerBeanList.size() == 1) {
            iv_join.setOnClickListener(v -> {
                clickBanner(bannerBeanList.get(0));
            });
        }
    }

    private void clickBanner(BannerBean bannerBean) {
        int type = bannerBean.getType();
        String url = bannerBean.getUrl();

        // Only type 1 is handled, and only with a non-empty URL, which JoinActivity receives under
        // the "url" extra; any other type does nothing on tap.
        switch (type) {
            case 1:
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(mActivity, JoinActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void setJoinVideoType(List<JoinVideoTypeBean> data) {
        //初始化完毕
        mIsPrepare = false;

        // mIsPrepare was cleared above so that onHiddenChanged stops reloading once the tabs
        // exist.
        joinVideoTypeBeanList = data;
        adapter = new JoinVideoCategoryAdapter(getChildFragmentManager(), joinVideoTypeBeanList);
        // Setting the limit to the category count keeps every category page alive instead of
        // recreating pages as the user swipes; for example, with 6 categories the pager holds up
        // to 6 pages on each side of the current one.
        viewPager.setOffscreenPageLimit(joinVideoTypeBeanList.size());
        viewPager.setAdapter(adapter);

        indicator_join.setBackgroundResource(R.color.white);

        // Navigator
        commonNavigator = new CommonNavigator(mActivity);
        commonNavigator.setSkimOver(true);
        // With four or fewer categories, adjust mode spreads the tabs across the full strip width;
        // with more, the strip scrolls instead.
        if (joinVideoTypeBeanList.size() <= 4) {
            commonNavigator.setAdjustMode(true);
        }
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Reads the field when asked, so the tab count matches the pager adapter built
                // from the same list.
                return joinVideoTypeBeanList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(getResources().getColor(R.color.indicator_color));
                indicator.setRoundRadius(3);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                // With more than four tabs, each title is at least a quarter of the screen wide;
                // for example, on a 1080-pixel-wide screen each tab is at least 270 pixels, so
                // about four tabs are visible at once.
                if (joinVideoTypeBeanList.size() > 4) {
                    titleView.setMinWidth(DensityUtil.getScreenWidth(getActivity()) / 4);
                }
                titleView.setText(joinVideoTypeBeanList.get(index).getName());
                titleView.setTextSize(16);
                titleView.setNormalColor(Color.BLACK);
                titleView.setSelectedColor(getResources().getColor(R.color.indicator_color));
                // Tapping a tab moves the pager to that index; the captured index is final, so
                // each listener keeps its own position.
                titleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return titleView;
            }
        });
        indicator_join.setNavigator(commonNavigator);
        // Binding after setNavigator lets pager scrolls and page changes move the indicator line
        // and title colors.
        ViewPagerHelper.bind(indicator_join, viewPager);
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String msg, int code) {

    }

}
