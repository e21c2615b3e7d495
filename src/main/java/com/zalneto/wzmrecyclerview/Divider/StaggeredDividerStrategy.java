/*
 * Spaces and draws dividers for a StaggeredGridLayoutManager. Gaps go above and to the right of
 * each content item, unlike the grid strategy, which uses the bottom and right. The top gap is
 * dropped for the first row, and the right gap for the last column. Because staggered items are
 * not laid into columns by position, the column comes from the span index that the layout manager
 * stores in each child's layout params. Drawing paints upright strips right of each child and
 * level strips above it, widened by dividerWidth.
 */
package com.zalneto.wzmrecyclerview.Divider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class StaggeredDividerStrategy extends DividerStrategy {

    @Override
    public void setItemOffsets(Rect outRect, View view, RecyclerView parent, int dividerHeight, int dividerWidth) {
        if (isHeader(parent, view) || isFooter(parent, view)) {
            // The rect is cleared explicitly here because outRect may still hold values from an
            // earlier item.
            outRect.set(0, 0, 0, 0);
            return;
        }

        // A first-row cell in the last column needs neither a top gap nor a right gap.
        if (isLastColumn(parent, view) && isFirstRow(parent, view)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (isLastColumn(parent, view)) {
            // A last-column cell below the first row keeps only its top gap.
            outRect.set(0, dividerHeight, 0, 0);
            return;
        }
        if (isFirstRow(parent, view)) {
            outRect.set(0, 0, dividerWidth, 0);
            return;
        }
        // An interior cell gets both a top gap and a right gap.
        outRect.set(0, dividerHeight, dividerWidth, 0);
    }

    @Override
    public void drawDivider(Canvas c, RecyclerView parent, Drawable divider, int dividerHeight, int dividerWidth) {
        drawVerticalDividers(c, parent, divider, dividerWidth);
        drawHorizontalDividers(c, parent, divider, dividerHeight, dividerWidth);
    }

    // 绘制竖向分割线
    private void drawVerticalDividers(Canvas canvas, RecyclerView parent, Drawable divider, int dividerWidth) {
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View childView = parent.getChildAt(i);

            if (isHeader(parent, childView) || isFooter(parent, childView) || isLastColumn(parent, childView)) {
                continue;
            }

            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childView.getLayoutParams();

            // The strip covers the child's height with margins, just right of its right margin,
            // filling the reserved right gap.
            final int top = childView.getTop() - layoutParams.topMargin;
            final int bottom = childView.getBottom() + layoutParams.bottomMargin;
            final int left = childView.getRight() + layoutParams.rightMargin;
            final int right = left + dividerWidth;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    // 绘制横向分割线
    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent, Drawable divider, int dividerHeight, int dividerWidth) {
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View childView = parent.getChildAt(i);
            // First-row children have no top gap, so nothing is drawn above them.
            if (isHeader(parent, childView) || isFooter(parent, childView) || isFirstRow(parent, childView)) {
                continue;
            }

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childView.getLayoutParams();
            final int left = childView.getLeft() - layoutParams.leftMargin;
            // Extending by dividerWidth carries the strip across the neighbouring right gap so the
            // crossings are filled.
            final int right = childView.getRight() + layoutParams.rightMargin + dividerWidth;
            // The strip sits directly above the child's top margin, occupying the top offset from
            // setItemOffsets.
            final int top = childView.getTop() - layoutParams.topMargin - dividerHeight;
            final int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    // 判断是否在最后一列
    private boolean isLastColumn(RecyclerView recyclerView, View view) {
        // The span index is the column the layout manager assigned; e.g. with 3 spans, index 2 is
        // the last column.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        return getSpanCount3(recyclerView) - 1 == layoutParams.getSpanIndex();
    }

    // 判断是否在第一行
    private boolean isFirstRow(RecyclerView recyclerView, View view) {
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        int position = recyclerView.getChildAdapterPosition(view);
        // The first spanCount content items count as the first row; e.g. with 1 header and 2
        // spans, adapter positions 1 and 2 qualify.
        position -= getHeaderCount(recyclerView);
        return position < layoutManager.getSpanCount();
    }

    /*
    获取列数
     */
    private int getSpanCount3(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The cast requires a StaggeredGridLayoutManager; isFirstRow makes the same cast.
        return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
    }
}
