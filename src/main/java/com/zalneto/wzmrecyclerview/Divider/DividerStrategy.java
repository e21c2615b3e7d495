/*
 * Base for layout-specific divider strategies. Subclasses compute per-item offsets and draw the
 * strips. The helpers sort a child into header, footer, load or refresh view by comparing its
 * adapter position with counts that HeaderAndFooterAdapter or particular RecyclerView subclasses
 * expose. When the adapter or RecyclerView is not one of those types, the counts are 0 and the
 * checks return false, so every item counts as content.
 */
package com.zalneto.wzmrecyclerview.Divider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalneto.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.zalneto.wzmrecyclerview.HeaderAndFooter.HeaderAndFooterAdapter;
import com.zalneto.wzmrecyclerview.PullToLoad.PullToLoadRecyclerView;
import com.zalneto.wzmrecyclerview.PullToRefresh.PullToRefreshRecyclerView;

public abstract class DividerStrategy {
    //设置item的偏移量
    public abstract void setItemOffsets(Rect outRect, View view, RecyclerView parent, int dividerHeight, int dividerWidth);

    //绘制分割线
    public abstract void drawDivider(Canvas c, RecyclerView parent, Drawable divider, int dividerHeight, int dividerWidth);

    /**
     * Reports the header count only for a HeaderAndFooterAdapter; any other adapter yields 0.
     */
    protected int getHeaderCount(RecyclerView parent) {
        if (parent.getAdapter() instanceof HeaderAndFooterAdapter) {
            return ((HeaderAndFooterAdapter) parent.getAdapter()).getHeaderCount();
        }
        return 0;
    }

    protected int getFooterCount(RecyclerView parent) {
        if (parent.getAdapter() instanceof HeaderAndFooterAdapter) {
            return ((HeaderAndFooterAdapter) parent.getAdapter()).getFooterCount();
        }
        return 0;
    }

    /**
     * Load views are counted only for PullToLoadRecyclerView and AutoLoadRecyclerView; other
     * RecyclerViews report 0.
     */
    protected int getLoadViewCount2(RecyclerView parent) {
        if (parent instanceof PullToLoadRecyclerView) {
            return ((PullToLoadRecyclerView) parent).getLoadViewCount();
        }
        if (parent instanceof AutoLoadRecyclerView) {
            return ((AutoLoadRecyclerView) parent).getLoadViewCount();
        }
        return 0;
    }

    protected int getRefreshViewCount2(RecyclerView parent) {
        if (parent instanceof PullToRefreshRecyclerView) {
            return ((PullToRefreshRecyclerView) parent).getRefreshViewCount();
        }
        return 0;
    }

    /**
     * Footers are the positions after all headers and content; e.g. with 2 headers and 10 content
     * items, positions 12 and up are footers.
     */
    protected boolean isFooter(RecyclerView parent, View view) {
        if (parent.getAdapter() == null) {
            return false;
        }

        if (parent.getAdapter() instanceof HeaderAndFooterAdapter) {
            int position = parent.getChildAdapterPosition(view);
            HeaderAndFooterAdapter adapter = ((HeaderAndFooterAdapter) parent.getAdapter());
            int contentCount = adapter.getContentCount();
            return position >= adapter.getHeaderCount() + contentCount;
        }
        return false;
    }

    /**
     * A child with no adapter position (-1) is below any header count of 0 or more, so it counts
     * as a header and is skipped by callers.
     */
    protected boolean isHeader(RecyclerView parent, View view) {
        if (parent.getAdapter() == null) {
            return false;
        }

        if (parent.getAdapter() instanceof HeaderAndFooterAdapter) {
            int position = parent.getChildAdapterPosition(view);
            HeaderAndFooterAdapter adapter = ((HeaderAndFooterAdapter) parent.getAdapter());
            int headerCount = adapter.getHeaderCount();
            return position < headerCount;
        }
        return false;
    }

    /**
     * Load views sit at the tail; e.g. with 21 items and 1 load view, only position 20 matches.
     */
    protected boolean isLoadView(RecyclerView parent, View view) {
        if (parent instanceof PullToLoadRecyclerView) {
            int position = parent.getChildAdapterPosition(view);
            int loadViewCount = ((PullToLoadRecyclerView) parent).getLoadViewCount();
            return position >= parent.getAdapter().getItemCount() - loadViewCount;
        }
        if (parent instanceof AutoLoadRecyclerView) {
            int position = parent.getChildAdapterPosition(view);
            int loadViewCount = ((AutoLoadRecyclerView) parent).getLoadViewCount();
            return position >= parent.getAdapter().getItemCount() - loadViewCount;
        }
        return false;
    }

    /**
     * Refresh views occupy the leading positions, so a position below the refresh view count is
     * one.
     */
    protected boolean isRefreshView(RecyclerView parent, View view) {
        if (parent instanceof PullToRefreshRecyclerView) {
            int position = parent.getChildAdapterPosition(view);
            int refreshViewCount = ((PullToRefreshRecyclerView) parent).getRefreshViewCount();
            return position < refreshViewCount;
        }
        return false;
    }
}
