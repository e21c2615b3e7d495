/*
 * Pages through a fixed list of ImageViews in a ViewPager. The page object is the view itself, so
 * isViewFromObject compares identity and destroyItem removes the object directly.
 */
package com.hj.app.combest.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class BigImgPagerAdapter extends PagerAdapter {

    private Activity mActivity;

    private List<ImageView> imageViews;
    public BigImgPagerAdapter(Activity activity, List<ImageView> data) {
        mActivity = activity;
        imageViews = data;
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The ImageView itself is added, and a view can have only one parent. destroyItem must
        // therefore remove it before the same position is instantiated again.
        View view = imageViews.get(position);
        container.addView(view);
        return view;
    }


}
