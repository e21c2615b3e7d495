/*
 * Reserves space around each RecyclerView item and paints a divider drawable into that space,
 * handing both jobs to a DividerStrategy. The strategy is either passed to a constructor or chosen
 * from the layout manager type on the first getItemOffsets or onDraw call. After that it stays in
 * the field and is never re-evaluated, so a layout manager swapped in later keeps the earlier
 * strategy. Divider thickness is either given in pixels or taken from the drawable's intrinsic
 * size, with a dp fallback when the drawable reports no size.
 */
package com.zalneto.wzmrecyclerview.Divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private Context context;
    /**
     * Bottom or top gap thickness in pixels; strategies use it for horizontal strips and vertical
     * offsets.
     */
    private int dividerHeight;
    /**
     * Right gap thickness in pixels; strategies use it for vertical strips and horizontal offsets.
     */
    private int dividerWidth;
    /**
     * Null until supplied or inferred from the layout manager; once non-null, both callbacks use
     * it directly.
     */
    private DividerStrategy strategy;


    public DividerDecoration(Context context, int dividerRes) {
        this.context = context;
        divider = loadDivider(dividerRes);
        // Drawables with no intrinsic size, such as a ColorDrawable, which reports -1, fall back
        // to 5dp; at density 2.0 that is 10px.
        this.dividerHeight = divider.getIntrinsicHeight() <= 0 ? dpToPx(5) : divider.getIntrinsicHeight();
        this.dividerWidth = divider.getIntrinsicWidth() <= 0 ? dpToPx(5) : divider.getIntrinsicWidth();
    }

    /**
     * dividerDpSize applies only when the drawable has no intrinsic size; a drawable with its own
     * size overrides it.
     */
    public DividerDecoration(Context context, int dividerRes, int dividerDpSize) {
        this.context = context;
        divider = loadDivider(dividerRes);
        this.dividerHeight = divider.getIntrinsicHeight() <= 0 ? dpToPx(dividerDpSize) : divider.getIntrinsicHeight();
        this.dividerWidth = divider.getIntrinsicWidth() <= 0 ? dpToPx(dividerDpSize) : divider.getIntrinsicWidth();
    }

    public DividerDecoration(Context context, int dividerRes, DividerStrategy strategy) {
        this.context = context;
        divider = loadDivider(dividerRes);
        this.dividerHeight = divider.getIntrinsicHeight() <= 0 ? dpToPx(5) : divider.getIntrinsicHeight();
        this.dividerWidth = divider.getIntrinsicWidth() <= 0 ? dpToPx(5) : divider.getIntrinsicWidth();
        this.strategy = strategy;
    }

    public DividerDecoration(Context context, Drawable dividerDrawable, DividerStrategy strategy) {
        this.context = context;
        this.divider = dividerDrawable;
        this.dividerHeight = dividerDrawable.getIntrinsicHeight() <= 0 ? dpToPx(5) : dividerDrawable.getIntrinsicHeight();
        this.dividerWidth = dividerDrawable.getIntrinsicWidth() <= 0 ? dpToPx(5) : dividerDrawable.getIntrinsicWidth();
        this.strategy = strategy;
    }

    /**
     * The sizes are used as raw pixels with no dp conversion, and they replace the drawable's
     * intrinsic size even if it has one.
     */
    public DividerDecoration(Context context, int dividerRes, int dividerHeight, int dividerWidth) {
        this.context = context;
        divider = loadDivider(dividerRes);
        this.dividerHeight = dividerHeight;
        this.dividerWidth = dividerWidth;
    }

    public DividerDecoration(Context context, int dividerRes, int dividerHeight, int dividerWidth, DividerStrategy strategy) {
        this.context = context;
        divider = loadDivider(dividerRes);
        this.dividerHeight = dividerHeight;
        this.dividerWidth = dividerWidth;
        this.strategy = strategy;
    }

    public DividerDecoration(Context context, Drawable dividerDrawable, int dividerHeight, int dividerWidth) {
        this.context = context;
        this.divider = dividerDrawable;
        this.dividerHeight = dividerHeight;
        this.dividerWidth = dividerWidth;
    }

    public DividerDecoration(Context context, Drawable dividerDrawable, int dividerHeight, int dividerWidth, DividerStrategy strategy) {
        this.context = context;
        this.divider = dividerDrawable;
        this.dividerHeight = dividerHeight;
        this.dividerWidth = dividerWidth;
        this.strategy = strategy;
    }

    private int dpToPx(int dp) {
        // The cast truncates toward zero, so 5dp at density 1.5 (7.5px) becomes 7px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private Drawable loadDivider(int dividerRes) {
        // The id is resolved through the context's resources; an unknown id throws
        // Resources.NotFoundException.
        return context.getResources().getDrawable(dividerRes);
    }


    /*
    设置item的偏移量
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A supplied or previously inferred strategy short-circuits the layout-manager check.
        if (strategy != null) {
            strategy.setItemOffsets(outRect, view, parent, dividerHeight, dividerWidth);
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it must be tested before the
        // LinearLayoutManager branch, or grids would get linear dividers.
        if (layoutManager instanceof GridLayoutManager) {
            strategy = new GridDividerStrategy();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            strategy = new StaggeredDividerStrategy();
        } else if (layoutManager instanceof LinearLayoutManager) {
            strategy = new LinearDividerStrategy();
        }
        // Any other layout manager leaves the strategy null, so items get no offsets and nothing
        // is drawn.
        if (strategy == null) {
            return;
        }

        strategy.setItemOffsets(outRect, view, parent, dividerHeight, dividerWidth);

    }

    /*
    绘制分割线
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // ItemDecoration.onDraw paints beneath the item views, so the divider shows only in the
        // gaps reserved by getItemOffsets.
        if (strategy != null) {
            strategy.drawDivider(c, parent, divider, dividerHeight, dividerWidth);
            return;
        }
        // Same inference as in getItemOffsets; whichever callback runs first fixes the strategy
        // for both.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            strategy = new GridDividerStrategy();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            strategy = new StaggeredDividerStrategy();
        } else if (layoutManager instanceof LinearLayoutManager) {
            strategy = new LinearDividerStrategy();
        }
        if (strategy == null) {
            return;
        }

        strategy.drawDivider(c, parent, divider, dividerHeight, dividerWidth);
    }

}
