package com.hj.app.combest.view.banner.cycleviewpager;

import android.view.View;
import android.widget.ImageView;

import com.hj.app.combest.R;
import com.hj.app.combest.view.banner.bean.BannerBean;
import com.hj.app.combest.view.banner.bean.VideoBannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片广告轮播控件：CycleVideoViewPager只放图片页，点击回调给出首页广告BannerBean
 */
public class CycleViewPager extends CycleVideoViewPager {

    /**
     * 图片点击监听
     */
    public interface ImageCycleViewListener {
        void onImageClick(BannerBean bean, int position, View imageView);
    }

    /**
     * 显示该控件
     */
    public void show() {
        getView().findViewById(R.id.layout_viewager_content).setVisibility(View.VISIBLE);
    }

    /**
     * 装填图片数据，views在循环模式下首尾各多一页
     */
    public void setData(List<ImageView> views, List<BannerBean> infos, final ImageCycleViewListener listener) {
        // The lists are copied into the wider element types the base class takes, and the listener
        // adapts its callbacks.
        super.setData(new ArrayList<View>(views), new ArrayList<VideoBannerBean>(infos), new CycleVideoViewPager.ImageCycleViewListener() {
            @Override
            public void onImageClick(VideoBannerBean info, int position, View view) {
                // The cast holds because only BannerBean items are passed in above.
                listener.onImageClick((BannerBean) info, position, view);
            }

            // Page-change and video callbacks are ignored because this pager only holds image
            // pages.
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onVideoClick(VideoBannerBean info, int position, View view) {
            }
        });
    }
}
