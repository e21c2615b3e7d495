/*
 * Pages through a fixed list of TextViews in a ViewPager, using each TextView itself as the page
 * object. The activity argument is not kept.
 */
package com.hj.app.combest.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class BraUseTipsAdapter extends PagerAdapter {

    private List<TextView> mViewList;

    public BraUseTipsAdapter(Activity activity, List<TextView> data) {
        mViewList = data;
    }

    // 判断是否由对象生成界面
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // 返回要滑动的VIew的个数
    public int getCount() {
        return mViewList.size();
    }

    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    // 销毁预加载以外的view对象, 会把需要销毁的对象的索引位置传进来就是position
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view by position, not by casting object. That is the same view only while
        // the list is unchanged since instantiateItem returned it.
        container.removeView(mViewList.get(position));
    }
}
