/*
 * Shows news categories as pager tabs, with a search mode that swaps the category area for a
 * keyword box and a tag list of past searches. A presenter fetches the categories on lazy load and
 * calls setCategories, which builds the pager adapter and the MagicIndicator tabs, then clears
 * mIsPrepare. Search history is a single comma-joined string in settings preferences. It is read
 * into the history field in initData, shown as tags when search opens, and updated by saveHistory
 * after each typed search. Returning to the fragment or hiding it always resets the screen to the
 * category view.
 */
package com.hj.app.combest.ui.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.ArticleCategoryAdapter;
import com.hj.app.combest.biz.news.bean.ArticleCategoryBean;
import com.hj.app.combest.biz.news.presenter.ArticleCategoryPresenter;
import com.hj.app.combest.biz.news.view.ArticleCategoryView;
import com.hj.app.combest.ui.activity.SearchNewsActivity;
import com.hj.app.combest.ui.base.BaseFragment;
import com.hj.app.combest.view.DynamicTagFlowLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

import app.prefs.AppPrefs;
import service.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class NewsFragment extends BaseFragment implements ArticleCategoryView, View.OnClickListener {
    /**
     * Intent extra key under which goSearch passes the keywords to SearchNewsActivity.
     */
    public final static String KEYWORDS = "keywords";

    private ArticleCategoryPresenter articleCategoryPresenter;

    private MagicIndicator magic_indicator;
    private ViewPager viewPager;

    private List<ArticleCategoryBean> articleCategoryBeanList;
    private ArticleCategoryAdapter adapter;
    private CommonNavigator commonNavigator;

    private ImageView iv_search, iv_back;
    private EditText edt_keywords;
    private TextView tv_search;
    private LinearLayout ll_search_news, ll_search_show;
    private RelativeLayout rl_show_category;

    //标签流布局
    private DynamicTagFlowLayout fl_last_search;

    /**
     * Newest first, comma-separated, stored under "history_article"; an empty string means no
     * history.
     */
    private String history;
    /**
     * Holds the trimmed text of the last submitted search.
     */
    private String searchContent;

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_news;
    }

    @Override
    protected void initData(Bundle args) {
        super.initData(args);

        getHistory();
    }

    private void getHistory() {
        AppPrefs settingPrefs = (AppPrefs) ServiceLocator.get("SHARED_PREFERENCE");
        // Read once here; afterwards the field is the working copy that saveHistory updates and
        // writes back.
        history = settingPrefs.settingPrefs().getString("history_article", "");
    }

    @Override
    protected void initView() {
        rl_show_category = (RelativeLayout) findViewById(R.id.rl_show_category);
        ll_search_news = (LinearLayout) findViewById(R.id.ll_search_news);
        ll_search_show = (LinearLayout) findViewById(R.id.ll_search_show);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        edt_keywords = (EditText) findViewById(R.id.edt_keywords);
        tv_search = (TextView) findViewById(R.id.tv_search);
        //标签流布局
        fl_last_search = (DynamicTagFlowLayout) findViewById(R.id.fl_last_search);

        magic_indicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // The view is attached before onLazyLoad can run, so setCategories reaches this fragment.
        articleCategoryPresenter = new ArticleCategoryPresenter(mActivity);
        presenter = articleCategoryPresenter;
        articleCategoryPresenter.attachView(this);
    }

    @Override
    protected void setListener() {
        super.setListener();

        iv_search.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Any search panel left open closes when the fragment resumes.
        setStateInit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The reset happens on both hide and show; categories load only while mIsPrepare is still
        // set.
        setStateInit();
        if (!hidden && mIsPrepare) {
            onLazyLoad();
        }
    }

    @Override
    protected void onLazyLoad() {
        // The result arrives through setCategories.
        articleCategoryPresenter.getArticleCategory();
    }

    @Override
    public void setCategories(List<ArticleCategoryBean> data) {
        //初始化完毕
        mIsPrepare = false;

        // mIsPrepare was cleared above, so showing the fragment again does not refetch the
        // categories.
        articleCategoryBeanList = data;
        adapter = new ArticleCategoryAdapter(getChildFragmentManager(), articleCategoryBeanList);
        // All category pages are kept alive rather than recreated while swiping.
        viewPager.setOffscreenPageLimit(articleCategoryBeanList.size());
        viewPager.setAdapter(adapter);

        magic_indicator.setBackgroundResource(R.color.white);

        // Navigator
        commonNavigator = new CommonNavigator(mActivity);
        commonNavigator.setSkimOver(true);
        // Unlike the join tabs, there is no adjust mode or minimum width here, so titles take
        // their natural width.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return articleCategoryBeanList.size();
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
                // The title at each index comes from the same list that backs the pager page at
                // that index.
                titleView.setText(articleCategoryBeanList.get(index).getName());
                titleView.setTextSize(18);
                titleView.setNormalColor(Color.BLACK);
                titleView.setSelectedColor(getResources().getColor(R.color.indicator_color));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        magic_indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magic_indicator, viewPager);
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String msg, int code) {

    }

    /**
     * Category view: the category area is visible, and the search bar and history panel are
     * hidden.
     */
    private void setStateInit() {
        rl_show_category.setVisibility(View.VISIBLE);
        ll_search_news.setVisibility(View.GONE);
        ll_search_show.setVisibility(View.GONE);
    }

    /**
     * Search view: exactly the reverse of setStateInit.
     */
    private void setStateSearch() {
        rl_show_category.setVisibility(View.GONE);
        ll_search_news.setVisibility(View.VISIBLE);
        ll_search_show.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                setStateSearch();
                initSearchHistory();
                break;
            case R.id.tv_search:
                // Input that is empty after trimming shows a toast and saves nothing.
                searchContent = edt_keywords.getText().toString().trim();
                if (searchContent.isEmpty()) {
                    showToast(getString(R.string.pls_input_keywords));
                    return;
                }
                // The box is cleared before saving, so returning to the search view starts with
                // empty input.
                edt_keywords.setText("");
                //保存搜索记录
                saveHistory(searchContent);
                // The activity starts after the history has been updated.
                goSearch(searchContent);
                break;
            case R.id.iv_back:
                setStateInit();
                break;
        }
    }

    private void goSearch(String keywords) {
        Intent intent = new Intent(mActivity, SearchNewsActivity.class);
        intent.putExtra(KEYWORDS, keywords);
        startActivity(intent);
    }

    private void initSearchHistory() {
        // With no history, the flow layout is left as it is.
        if (history.isEmpty()) {
            return;
        }

        // Each comma-separated entry becomes one tag; split drops trailing empty entries.
        String[] strings = history.split(",");
        List<String> list = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            list.add(strings[i]);
        }

        fl_last_search.setFlowLayout(list, new DynamicTagFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(String content) {
                // Tapping a tag searches for it directly without changing the history order.
                goSearch(content);
            }
        });
    }

    private void saveHistory(String keywords) {
        // The first keyword becomes the whole history string.
        if (history.isEmpty()) {
            history = keywords;
        } else if (!("," + history + ",").contains("," + keywords + ",")) {
            history = keywords + "," + history;
        }

        AppPrefs settingPrefs = (AppPrefs) ServiceLocator.get("SHARED_PREFERENCE");
        // The write happens even when the keyword was already present and the string did not
        // change.
        settingPrefs.settingPrefs().putString("history_article", history);
    }

}
