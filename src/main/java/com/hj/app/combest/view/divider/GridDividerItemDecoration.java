package com.hj.app.combest.view.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格分割线：每个条目右边留 horizontalSpace、下边留 verticalSpace 像素，用 color 画出
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpace;
    private int verticalSpace;
    private Paint paint = new Paint();

    public GridDividerItemDecoration(int horizontalSpace, int verticalSpace, int color) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Every item gets the same right and bottom gap, including the last column and the last
        // row.
        outRect.set(0, 0, horizontalSpace, verticalSpace);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip extends down by verticalSpace so it also fills the corner at the
            // lower right.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + horizontalSpace, child.getBottom() + verticalSpace, paint);
            // The bottom strip spans only the child's width, because the right strip already
            // painted the corner.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + verticalSpace, paint);
        }
    }
}
