/* Stand-in for pickerview's LoopView (com.bruce.pickerview, not served): a wheel of text items, dragged or flung to pick one. */
package com.bruce.pickerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {
    private static final int VISIBLE_ITEMS = 7;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> dataList = new ArrayList<>();
    private boolean canLoop = true;
    private LoopScrollListener loopListener;
    /** Scroll distance in px; the item at scroll / itemHeight sits in the middle row. */
    private float scroll;
    private float lastY;
    private VelocityTracker velocityTracker;
    private ValueAnimator settleAnimator;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        setTextSize(16);
    }

    /** Size in sp. */
    public void setTextSize(float size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        invalidate();
    }

    public void setLoopListener(LoopScrollListener loopListener) {
        this.loopListener = loopListener;
    }

    public void setDataList(List<String> dataList) {
        this.dataList = new ArrayList<>(dataList);
        setInitPosition(getSelectedItem());
    }

    /** Shows the item without telling the listener. */
    public void setInitPosition(int position) {
        if (settleAnimator != null) settleAnimator.cancel();
        int last = Math.max(0, dataList.size() - 1);
        scroll = Math.max(0, Math.min(position, last)) * itemHeight();
        invalidate();
    }

    private float itemHeight() {
        return textPaint.getTextSize() * 2f;
    }

    private int getSelectedItem() {
        if (dataList.isEmpty()) return 0;
        return Math.floorMod(Math.round(scroll / itemHeight()), dataList.size());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (dataList.isEmpty()) return;
        int first = (int) Math.floor(scroll / itemHeight) - VISIBLE_ITEMS / 2 - 1;
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        for (int k = first; k <= first + VISIBLE_ITEMS + 2; k++) {
            if (!canLoop && (k < 0 || k >= dataList.size())) continue;
            float y = centerY + k * itemHeight - scroll;
            float distance = Math.abs(y - centerY);
            textPaint.setColor(distance < itemHeight / 2 ? Color.BLACK : Color.GRAY);
            canvas.drawText(dataList.get(Math.floorMod(k, dataList.size())), getWidth() / 2f, y - textOffset, textPaint);
        }
    }

    private float clamp(float value) {
        if (canLoop) return value;
        return Math.max(0, Math.min(value, (dataList.size() - 1) * itemHeight()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dataList.isEmpty()) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settleAnimator != null) settleAnimator.cancel();
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                scroll = clamp(scroll + lastY - event.getY());
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float fling = -velocityTracker.getYVelocity() * 0.2f;
                velocityTracker.recycle();
                velocityTracker = null;
                settle(Math.round(clamp(scroll + fling) / itemHeight()) * itemHeight());
                break;
        }
        return true;
    }

    private void settle(float target) {
        settleAnimator = ValueAnimator.ofFloat(scroll, target);
        settleAnimator.setDuration(200);
        settleAnimator.addUpdateListener(animation -> {
            scroll = (Float) animation.getAnimatedValue();
            invalidate();
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && loopListener != null) loopListener.onItemSelect(getSelectedItem());
            }
        });
        settleAnimator.start();
    }
}
