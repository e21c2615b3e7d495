/*
 * Pager title view that keeps the colour transition of its parent class and also scales itself
 * between mMinScale and full size as its page is entered or left.
 */
package com.hj.app.combest.view.titles;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 带颜色渐变效果和大小变化效果的IPagerTitleView
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    private float mMinScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    public float getMinScale() {
        return mMinScale;
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {   // 进入，切换到该页时发生改变
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Scale rises linearly from mMinScale at 0 to 1.0 at 1; with 0.75 and enterPercent 0.5 it
        // is 0.75 + 0.25 × 0.5 = 0.875.
        setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
        setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {   // 离开
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Mirror of onEnter: 1.0 at leavePercent 0, falling to mMinScale at 1; a leavePercent of
        // 0.5 gives 0.875 with the default.
        setScaleX((mMinScale - 1.0f) * leavePercent + 1.0f);
        setScaleY((mMinScale - 1.0f) * leavePercent + 1.0f);
    }



    /**
     * A new minimum takes effect on the next onEnter or onLeave call.
     */
    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }
}
