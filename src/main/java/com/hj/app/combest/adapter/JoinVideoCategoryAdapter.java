package com.hj.app.combest.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.hj.app.combest.biz.join.bean.JoinVideoTypeBean;
import com.hj.app.combest.ui.fragment.join.JoinVideoListFragment;

import java.util.List;

/**
 * 加入页视频分类：每个分类一页视频列表
 */
public class JoinVideoCategoryAdapter extends FragmentPagerAdapter {
    private List<JoinVideoTypeBean> categories;

    public JoinVideoCategoryAdapter(FragmentManager fm, List<JoinVideoTypeBean> categories) {
        // Fragments learn whether they are visible through setUserVisibleHint, not through a
        // lifecycle limit.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls this only for a position it has no fragment for yet. The category goes
        // into the arguments, so it must be Serializable.
        JoinVideoListFragment fragment = new JoinVideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(JoinVideoListFragment.CATEGORY, categories.get(position));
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
