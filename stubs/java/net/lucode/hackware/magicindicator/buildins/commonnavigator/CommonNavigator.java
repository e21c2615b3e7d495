/* Stand-in for MagicIndicator's CommonNavigator (see abs/IPagerNavigator.java): a row of titles with an optional indicator. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private final List<View> titles = new ArrayList<>();
    private CommonNavigatorAdapter adapter;
    /** Titles share the width equally; otherwise they keep their own width and scroll. */
    private boolean adjustMode;
    /** Titles passed over while the pager settles on a far page also light up on the way. */
    private boolean skimOver;
    private boolean attached;
    private HorizontalScrollView scrollView;
    private IPagerIndicator indicator;
    /** Per title: 1 when it is the current page, falling to 0 one page away. */
    private float[] closeness = new float[0];
    private int currentIndex;
    private int lastIndex;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private float lastScrollPosition;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        if (attached) build();
    }

    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        if (attached) build();
    }

    private void build() {
        removeAllViews();
        titles.clear();
        LinearLayout titleContainer = new LinearLayout(getContext());
        FrameLayout content = new FrameLayout(getContext());
        content.addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (adjustMode) {
            scrollView = null;
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            LinearLayout.LayoutParams params = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titleContainer.addView(title, params);
            titles.add(title);
        }
        indicator = adapter == null ? null : adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        titleContainer.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (indicator != null) indicator.onTitlesLaidOut(titles);
            scrollToTitle(currentIndex, 0);
        });

        currentIndex = Math.max(0, Math.min(currentIndex, count - 1));
        lastIndex = currentIndex;
        lastScrollPosition = currentIndex;
        closeness = new float[count];
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titles.get(i);
            if (i == currentIndex) {
                closeness[i] = 1f;
                title.onEnter(i, count, 1f, true);
                title.onSelected(i, count);
            } else {
                title.onLeave(i, count, 1f, true);
                title.onDeselected(i, count);
            }
        }
        if (indicator != null) indicator.onPageScrolled(currentIndex, 0, 0);
    }

    private void scrollToTitle(int position, float positionOffset) {
        if (scrollView == null || position >= titles.size()) return;
        View current = titles.get(position);
        View next = titles.get(Math.min(position + 1, titles.size() - 1));
        float currentCenter = (current.getLeft() + current.getRight()) / 2f;
        float nextCenter = (next.getLeft() + next.getRight()) / 2f;
        float center = currentCenter + (nextCenter - currentCenter) * positionOffset;
        scrollView.scrollTo((int) (center - scrollView.getWidth() / 2f), 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = titles.size();
        float scrollPosition = position + positionOffset;
        boolean leftToRight = scrollPosition >= lastScrollPosition;
        lastScrollPosition = scrollPosition;
        for (int i = 0; i < count; i++) {
            boolean passedOver = i != currentIndex && i != lastIndex;
            if (!skimOver && scrollState == ViewPager.SCROLL_STATE_SETTLING && passedOver) continue;
            float value = Math.max(0f, 1f - Math.abs(i - scrollPosition));
            if (value == closeness[i]) continue;
            IPagerTitleView title = (IPagerTitleView) titles.get(i);
            if (value > closeness[i]) {
                title.onEnter(i, count, value, leftToRight);
            } else {
                title.onLeave(i, count, 1f - value, leftToRight);
            }
            closeness[i] = value;
        }
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        scrollToTitle(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        if (position >= titles.size()) return;
        lastIndex = currentIndex;
        currentIndex = position;
        if (lastIndex != position) {
            ((IPagerTitleView) titles.get(lastIndex)).onDeselected(lastIndex, titles.size());
        }
        ((IPagerTitleView) titles.get(position)).onSelected(position, titles.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (state == ViewPager.SCROLL_STATE_IDLE) lastIndex = currentIndex;
    }

    @Override
    public void onAttachToMagicIndicator() {
        attached = true;
        build();
    }

    @Override
    public void onDetachFromMagicIndicator() {
        attached = false;
    }

    @Override
    public void notifyDataSetChanged() {
        if (attached) build();
    }
}
