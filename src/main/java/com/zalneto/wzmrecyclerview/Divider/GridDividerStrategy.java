/*
 * Spaces and draws dividers for a GridLayoutManager. Each content cell gets a right gap and a
 * bottom gap, except that the last column has no right gap and the last row no bottom gap. Drawing
 * fills those gaps: vertical strips along each cell's right edge and horizontal strips under each
 * cell, widened by dividerWidth to cover the crossings. The column and row are worked out from
 * adapter position and span count alone, treating each content item as one span. Headers and
 * footers get neither offsets nor strips.
 */
package com.zalneto.wzmrecyclerview.Divider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridDividerStrategy extends DividerStrategy {

    @Override
    public void setItemOffsets(Rect outRect, View view, RecyclerView parent, int dividerHeight, int dividerWidth) {
        if (isHeader(parent, view) || isFooter(parent, view)) {
            return;
        }

        // The bottom-right cell sits in both the last column and the last row, so it needs no gap
        // at all.
        if (isLastColumn(parent, view, getSpanCount2(parent)) && isLastRow(parent, view, getSpanCount2(parent), parent.getAdapter().getItemCount())) {
            return;
        }

        // The last column gets no right gap, so dividers stay between columns and not on the
        // grid's outer edge.
        if (isLastColumn(parent, view, getSpanCount2(parent))) {
            // 最后一列
            outRect.set(0, 0, 0, dividerHeight);
            return;
        }

        // A cell in the last row but not the last column keeps its right gap and loses its bottom
        // gap.
        if (isLastRow(parent, view, getSpanCount2(parent), parent.getAdapter().getItemCount())) {
            // 最后一行
            outRect.set(0, 0, dividerWidth, 0);
        } else {
            outRect.set(0, 0, dividerWidth, dividerHeight);
        }

    }

    @Override
    public void drawDivider(Canvas c, RecyclerView parent, Drawable divider, int dividerHeight, int dividerWidth) {
        // Vertical strips are drawn first; the horizontal pass then extends into the crossings.
        drawVerticalDividers(c, parent, divider, dividerWidth);
        drawHorizontalDividers(c, parent, divider, dividerHeight, dividerWidth);
    }

    // 绘制竖向分割线
    private void drawVerticalDividers(Canvas c, RecyclerView parent, Drawable divider, int dividerWidth) {
        int childCount = parent.getChildCount();
        int spanCount = getSpanCount2(parent);

        for (int i = 0; i < childCount; i++) {
            final View childView = parent.getChildAt(i);

            if (isHeader(parent, childView) || isFooter(parent, childView) || isLastColumn(parent, childView, spanCount)) {
                continue;
            }

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childView.getLayoutParams();

            // The strip spans the child's height including its vertical margins and starts at the
            // outer edge of its right margin, filling the right offset reserved in setItemOffsets.
            int top = childView.getTop() - layoutParams.topMargin;
            int bottom = childView.getBottom() + layoutParams.bottomMargin;
            int left = childView.getRight() + layoutParams.rightMargin;
            int right = left + dividerWidth;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    // 绘制横向分割线
    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent, Drawable divider, int dividerHeight, int dividerWidth) {
        final int childCount = parent.getChildCount();
        int spanCount = getSpanCount2(parent);
        // The adapter must be set here, because its item count is read before the loop.
        int dataCount = parent.getAdapter().getItemCount();
        for (int i = 0; i < childCount; i++) {
            final View childView = parent.getChildAt(i);
            if (isHeader(parent, childView) || isFooter(parent, childView) || isLastRow(parent, childView, spanCount, dataCount)) {
                continue;
            }
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childView.getLayoutParams();
            final int left = childView.getLeft() - layoutParams.leftMargin;
            // Adding dividerWidth carries the horizontal strip over the crossing, where the
            // vertical strip below it stops at the child's bottom margin.
            final int right = childView.getRight() + layoutParams.rightMargin + dividerWidth;
            final int top = childView.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    // 判断是否是最后一行
    private boolean isLastRow(RecyclerView recyclerView, View view, int spanCount, int dataCount) {
        int position = recyclerView.getChildAdapterPosition(view);
        // 去掉头部、尾部和加载视图后的数据数量
        dataCount = dataCount - getFooterCount(recyclerView) - getHeaderCount(recyclerView) - getLoadViewCount2(recyclerView);
        position -= getHeaderCount(recyclerView);
        // 最后一行的数量，整除时最后一行是满的
        int remainder = dataCount % spanCount;
        // With 10 items and span 3, the remainder is 1, so only position 9 is in the last row.
        // With 9 items the remainder is 0, and position + 3 >= 9 selects positions 6, 7 and 8.
        return (remainder == 0 ? position + spanCount : position) >= dataCount - remainder;
    }

    // 判断是否在最后一列
    private boolean isLastColumn(RecyclerView recyclerView, View view, int spanCount) {
        int position = recyclerView.getChildAdapterPosition(view);
        int columnCount = spanCount;
        // 是否为所在行的最后一项
        int currentColum = (position - getHeaderCount(recyclerView) + 1) % columnCount;
        return currentColum == 0;
    }

    private int getSpanCount2(RecyclerView recyclerView) {
        // 列数
        int spanCount;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The unconditional cast means this strategy needs a GridLayoutManager; any other layout
        // manager throws ClassCastException here.
        spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        return spanCount;
    }
}
