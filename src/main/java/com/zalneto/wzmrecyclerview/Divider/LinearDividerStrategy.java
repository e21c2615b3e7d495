/*
 * Spaces and draws dividers for a LinearLayoutManager in either orientation. Every content item
 * except the last gets a trailing gap: on its right when horizontal, below it when vertical.
 * Headers and footers get no gap. Drawing paints one strip per qualifying visible child in that
 * gap, stretched across the RecyclerView's padded cross-axis extent rather than the child's own
 * size.
 */
package com.zalneto.wzmrecyclerview.Divider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalneto.wzmrecyclerview.HeaderAndFooter.HeaderAndFooterAdapter;

public class LinearDividerStrategy extends DividerStrategy {
    @Override
    public void setItemOffsets(Rect outRect, View view, RecyclerView parent, int dividerHeight, int dividerWidth) {
        // 头部、尾部和最后一项不设置偏移
        if (isHeader(parent, view) || isFooter(parent, view) || isLastItem(parent, view)) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // 横向或者竖向
        int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, dividerWidth, 0);
        } else {
            outRect.set(0, 0, 0, dividerHeight);
        }

    }

    /**
     * Marks the last content item so no divider trails the list.
     */
    private static boolean isLastItem(RecyclerView parent, View view) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null) {
            return false;
        }
        int position = parent.getChildAdapterPosition(view);
        if (parent.getAdapter() instanceof HeaderAndFooterAdapter) {
            // With a HeaderAndFooterAdapter the last content position is itemCount - footerCount -
            // 1; e.g. 12 items and 2 footers gives position 9, and footers at 10 and 11 also pass
            // the >= test.
            return position >= parent.getAdapter().getItemCount()
                    - ((HeaderAndFooterAdapter) parent.getAdapter()).getFooterCount()
                    - 1;
        }
        // Without headers or footers only the final adapter position matches; a child with no
        // position (-1) never does.
        return position >= parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void drawDivider(Canvas c, RecyclerView parent, Drawable divider, int dividerHeight, int dividerWidth) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // 横向或者竖向
        int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
        // Horizontal lists need upright strips between items, and vertical lists need level
        // strips, so the orientation picks the pass.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            drawVerticalDividers(c, parent, divider, dividerWidth);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontalDividers(c, parent, divider, dividerHeight);
        }
    }


    private void drawVerticalDividers(Canvas canvas, RecyclerView parent, Drawable divider, int dividerWidth) {
        final int childCount = parent.getChildCount();
        // Top and bottom come from the parent's padding, so each strip spans the full inner height
        // regardless of child height.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        for (int i = 0; i < childCount; i++) {
            final View childView = parent.getChildAt(i);
            if (isHeader(parent, childView) || isFooter(parent, childView) || isLastItem(parent, childView)) {
                continue;
            }
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childView.getLayoutParams();
            // The strip starts after the child's right margin, inside the right offset set by
            // setItemOffsets.
            int right = childView.getRight() + layoutParams.rightMargin;
            divider.setBounds(right, top, right + dividerWidth, bottom);
            divider.draw(canvas);
        }
    }

    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent, Drawable divider, int dividerHeight) {
        final int childCount = parent.getChildCount();
        // Left and right come from the parent's padding, so each strip spans the full inner width.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (isHeader(parent, child) || isFooter(parent, child) || isLastItem(parent, child)) {
                continue;
            }
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts below the child's bottom margin and fills the bottom offset.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }
}
