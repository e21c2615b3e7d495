/*
 * Fragment that shows caller-built views in a ViewPager, with a row of dot indicators, and can
 * turn the pages on a timer. setData copies the views, builds one dot per page (two fewer in cycle
 * mode) and installs the adapter. onPageSelected maps the selected page to currentPosition and its
 * dot, and onPageScrollStateChanged jumps to that position once scrolling stops. Auto-advance is a
 * loop: runnable sends WHEEL or WHEEL_WAIT to the handler, which turns the page if needed and
 * reposts runnable after time ms. onCreateView must run before setWheel, setData, hide or
 * releaseHeight.
 */
package com.hj.app.combest.view.banner.cycleviewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hj.app.combest.R;
import com.hj.app.combest.view.banner.bean.VideoBannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 可轮播的图片轮播控件（支持多种类型的轮播，如图片轮播，视频轮播）
 */
@SuppressLint("NewApi")
public class CycleVideoViewPager extends Fragment implements ViewPager.OnPageChangeListener {
    private FragmentActivity mActivity;

    private BaseViewPager viewPager; //轮播控件的viewPager

    private BaseViewPager parentViewPager; //轮播控件的父控件的viewPager

    private LinearLayout indicatorLayout; //图片轮播指示器控件

    /**
     * One dot per real page; in cycle mode it has two fewer entries than views, and onPageSelected
     * indexes it with currentPosition minus one.
     */
    private ImageView[] indicators; //图片轮播指示器数组

    /**
     * Pages shown by the adapter, copied in setData; in cycle mode the first and last entries are
     * extra pages that onPageSelected redirects to the other end.
     */
    private List<View> views = new ArrayList<>(); //需要轮播的图片组

    /**
     * Banner data that the click listeners read at index currentPosition - 1.
     */
    private List<VideoBannerBean> infos; //轮播数据组

    private ImageCycleViewListener mImageCycleViewListener; //监听器，用户监听轮播事件

    private ViewPagerAdapter adapter; //适配器

    private CycleViewPagerHandler handler; //Handler,用于处理转动

    /**
     * Milliseconds between automatic turns; the runnable also uses it to decide whether a recent
     * touch delays the turn.
     */
    private int time = 5000; //转动周期，默认5秒后自动轮动一次

    /**
     * Page index last chosen by onPageSelected, after cycle-mode edge pages are redirected;
     * auto-advance and clicks both start from it.
     */
    private int currentPosition = 0; //当前位置

    /**
     * True while the user drags; the WHEEL branch then restarts the timer without moving the page.
     */
    private boolean isScrolling = false; //翻动标记

    /**
     * When true, setData builds two fewer dots and starts one item later, and onPageSelected wraps
     * the edge pages; setWheel also turns it on.
     */
    private boolean isCycle = false; //循环标记

    private boolean isWheel = false; //转动标记

    /**
     * Time of the last settle or automatic turn, compared against time in the runnable.
     */
    private long releaseTime = 0; //手指松开、页面不滚动时间，防止手机松开后短时间进行切换

    private FrameLayout viewPagerFragmentLayout;

    /**
     * Message code that turns the page.
     */
    private int WHEEL = 100; //转动

    /**
     * Message code that only restarts the timer.
     */
    private int WHEEL_WAIT = 101; //等待

    /**
     * Timer tick. It does nothing once the activity is gone or finishing, or when isWheel is
     * false; in that case nothing reposts it, so the loop ends. Otherwise it turns the page only
     * if more than time - 500 ms have passed since releaseTime. With time 5000, a settle 4600 ms
     * ago gives WHEEL, and one 3000 ms ago gives WHEEL_WAIT.
     */
    final Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (getActivity() == null || getActivity().isFinishing()) {
            } else {
                if (isWheel) {
                    long now = System.currentTimeMillis();
                    //检测上一次滑动时间与本次之间是否有触击（手滑动）操作，有的话等待下次轮播
                    if (now - releaseTime > time - 500) {
                        handler.sendEmptyMessage(WHEEL);
                    } else {
                        handler.sendEmptyMessage(WHEEL_WAIT);
                    }
                }
            }
        }
    };

    public CycleVideoViewPager() {
    }

    /**
     * 禁止父控件viewPager的触摸事件
     *
     * @param touchView 父控件Viewpager
     */
    public void disableParentViewPagerTouchEvent(final BaseViewPager touchView) {
        // A null pager is ignored; swiping stays off until setScrollable(true) is called on it.
        if (touchView != null) {
            touchView.setScrollable(false);
        }
    }

    public int getCurrentPostion() {
        return currentPosition;
    }

    public BaseViewPager getViewPager() {
        return viewPager;

    }

    /**
     * 隐藏该控件
     */
    public void hide() {
        viewPagerFragmentLayout.setVisibility(View.GONE);
    }

    public boolean isCycle() {
        return isCycle;
    }

    public boolean isWheel() {
        return isWheel;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_cycle_viewpager_contet, null);
        viewPager = view.findViewById(R.id.viewPager);
        indicatorLayout = view.findViewById(R.id.layout_viewpager_indicator);
        viewPagerFragmentLayout = view.findViewById(R.id.layout_viewager_content);
        // The handler is created here, so setWheel and the runnable must not be used before
        // onCreateView.
        handler = new CycleViewPagerHandler(getActivity()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //执行轮播操作
                if ((msg.what == WHEEL) && (views.size() != 0)) {
                    // While the user drags, the turn is skipped but the timer is still restarted
                    // below.
                    if (!isScrolling) {
                        int max = views.size() + 1;
                        // Moves to the next index modulo the page count. With 5 pages and
                        // currentPosition 3 it goes to 4, which onPageSelected in cycle mode
                        // redirects to 1.
                        int position = (currentPosition + 1) % views.size();
                        viewPager.setCurrentItem(position, true); //true:滑动,
                        if (position == max) { //最后一页时回到第一页
                            viewPager.setCurrentItem(1, false);
                        }
                    }
                    // Removing any pending runnable before reposting keeps a single tick queued,
                    // time ms ahead.
                    releaseTime = System.currentTimeMillis();
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, time);
                    return;
                }
                // 等待后重新计时
                if ((msg.what == WHEEL_WAIT) && (views.size() != 0)) {
                    // Only restarts the timer; when views is empty neither branch reposts the
                    // runnable, and auto-advance stops.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, time);
                }
            }
        };
        return view;
    }


    /**
     * State 1 is ViewPager's dragging state and 0 its idle state; any other state only clears
     * isScrolling. On idle it re-enables the parent pager, records the time so the next turn
     * waits, and jumps without animation to currentPosition, which swaps a cycle-mode edge page
     * for its redirected index.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
        // 设置父类viewPager的触摸事件
        if (arg0 == 1) {
            isScrolling = true;
            return;
        } else if (arg0 == 0) {
            if (parentViewPager != null) {
                parentViewPager.setScrollable(true);
            }

            releaseTime = System.currentTimeMillis();
            viewPager.setCurrentItem(currentPosition, false);
        }
        isScrolling = false;
    }

    @Override
    public void onPageScrolled(int i, float f, int j) {
    }

    /**
     * In cycle mode with 5 views (max 4), page 0 gives currentPosition 3 and dot 2, page 4 gives
     * currentPosition 1 and dot 0, and page 2 gives currentPosition 2 and dot 1. Without cycle
     * mode the page index is used for both. The listener set by setData then receives
     * currentPosition.
     */
    @Override
    public void onPageSelected(int position) {
        int max = views.size() - 1;
        currentPosition = position;
        if (isCycle) {
            if (position == 0) {
                currentPosition = max - 1;
            } else if (position == max) {
                currentPosition = 1;
            }
            position = currentPosition - 1;
        }
        // 指示器状态更新
        setIndicator(position);
        mImageCycleViewListener.onPageSelected(currentPosition);
    }

    /**
     * Has an effect only once setData has built the adapter.
     */
    public void refreshData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs the fragment's view to exist; it changes that view's layout params in place and then
     * refreshes the pages.
     */
    public void releaseHeight() {
        getView().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        refreshData();
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    /**
     * 装填图片数据
     *
     * @param views                      views
     * @param info                       info
     * @param mImageCycleViewListener    mImageCycleViewListener
     */

    public void setData(List<View> views, List<VideoBannerBean> info, ImageCycleViewListener mImageCycleViewListener) {
        setData(views, info, mImageCycleViewListener, 0);
    }

    public void setIndicatorCenter() {
        // New RelativeLayout params replace the old ones and pin the dots to the bottom centre;
        // those rules act only inside a RelativeLayout parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        indicatorLayout.setLayoutParams(params);
    }

    public void setScrollable(boolean enabled) {
        viewPager.setScrollable(enabled);
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Also forces cycle mode, so call it before setData for the dot count and start page to match.
     * Turning it off leaves the pending tick in place, and that tick then does nothing.
     */
    public void setWheel(boolean isWheel) {
        this.isWheel = isWheel;
        isCycle = true;
        if (isWheel) {
            handler.postDelayed(runnable, time);
        }
    }

    /**
     * 设置指示器状态
     *
     * @param position
     */
    private void setIndicator(int position) {
        // Every dot is cleared first; one is highlighted only if position is below the array
        // length.
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setBackgroundResource(R.drawable.dot_unfocused);
        }
        if (indicators.length > position) {
            indicators[position].setBackgroundResource(R.drawable.dot_focused);
        }
    }

    /**
     * 装填图片数据
     *
     * @param views
     * @param mImageCycleViewListener
     * @param position                位置
     */
    public void setData(List<View> views,
                        List<VideoBannerBean> info,
                        ImageCycleViewListener mImageCycleViewListener,
                        int position) {
        // Listener and data are stored before the empty check, so an empty list still replaces
        // them; the early return hides the control and keeps the previous dots and adapter.
        this.mImageCycleViewListener = mImageCycleViewListener;
        this.infos = info;
        this.views.clear();

        if (views.size() == 0) {
            viewPagerFragmentLayout.setVisibility(View.GONE);
            return;
        }

        // Copied entry by entry, so later changes to the caller's list do not reach the pager.
        for (View view : views) {
            this.views.add(view);
        }
        int size = views.size();
        // Cycle mode drops two dots for the extra edge pages, so 5 views give 3 dots; isCycle must
        // be set before this call.
        indicators = new ImageView[size];
        //将点点加入到ViewGroup中
        if (isCycle) {
            size -= 2;
            indicators = new ImageView[size];
        }

        // Old dots are removed, so repeated calls do not stack them.
        indicatorLayout.removeAllViews();
        for (int index = 0; index < indicators.length; index++) {
            View indicatorView = LayoutInflater.from(getActivity()).inflate(R.layout.view_cycle_viewpager_indicator, null);
            indicators[index] = indicatorView.findViewById(R.id.image_indicator);
            indicatorLayout.addView(indicatorView);
        }
        // The dots exist before the listener is installed, since onPageSelected calls
        // setIndicator.
        adapter = new ViewPagerAdapter();
        setIndicator(0);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        // An out-of-range start falls back to 0; cycle mode then adds 1 to skip the leading extra
        // page, so start 2 becomes item 3.
        if (position < 0 || position >= views.size())
            position = 0;
        if (isCycle)
            position = position + 1;

        viewPager.setCurrentItem(position);
    }

    /**
     * 轮播控件的监听事件
     */
    public interface ImageCycleViewListener {

        /**
         * Called for a tap on an ImageView page.
         */
        void onImageClick(VideoBannerBean info,
                          int currentPostion, View view);

        void onPageSelected(int currentPostion);

        /**
         * Called for a tap on a page of any other view type.
         */
        void onVideoClick(VideoBannerBean videoBean,
                          int currentPostion, View view);
    }

    /**
     * 填充ViewPager的页面适配器
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged,
            // so refreshData rebuilds all pages.
            return POSITION_NONE;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {

            // The stored view is itself the page key, and isViewFromObject compares keys by
            // identity.
            View v = views.get(position);

            //为图片设置监听事件
            if (mImageCycleViewListener != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Picks the callback by the tapped view's class and reads infos at
                        // currentPosition - 1 at tap time, not by the page's own index; with
                        // currentPosition 1 it passes entry 0.
                        if (view instanceof ImageView) {
                            mImageCycleViewListener.onImageClick(infos.get(currentPosition - 1), currentPosition, view);
                        } else {
                            mImageCycleViewListener.onVideoClick(infos.get(currentPosition - 1), currentPosition, view);
                        }
                    }
                });
            }

            container.addView(v); //添加页卡

            return v;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
