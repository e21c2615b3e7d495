package com.hj.app.combest.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.hj.app.combest.biz.news.bean.ArticleCategoryBean;
import com.hj.app.combest.ui.fragment.news.NewsListFragment;

import java.util.List;

/**
 * 资讯页文章分类：每个分类一页文章列表
 */
public class ArticleCategoryAdapter extends FragmentPagerAdapter {
    private List<ArticleCategoryBean> categories;

    public ArticleCategoryAdapter(FragmentManager fm, List<ArticleCategoryBean> categories) {
        // Fragments are told about visibility through setUserVisibleHint, not by limiting their
        // lifecycle.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls this only for a position that has no fragment yet. The category travels
        // in the arguments, so it must be Serializable.
        NewsListFragment fragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(NewsListFragment.CATEGORY, categories.get(position));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list gives no pages, so getItem and getPageTitle are not called for it.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }
}
