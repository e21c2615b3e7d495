/* Stand-in for MagicIndicator's CircleNavigator (see abs/IPagerNavigator.java): a row of dots, the current one filled. */
package net.lucode.hackware.magicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

public class CircleNavigator extends View implements IPagerNavigator {
    public interface OnCircleClickListener {
        void onClick(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int circleCount;
    private int circleColor = Color.LTGRAY;
    private int currentIndex;
    private OnCircleClickListener circleClickListener;

    public CircleNavigator(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setCircleCount(int count) {
        circleCount = count;
    }

    public void setCircleColor(int color) {
        circleColor = color;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        circleClickListener = listener;
    }

    private float radius() {
        return 3 * density;
    }

    private float spacing() {
        return 8 * density;
    }

    private float startX() {
        float width = circleCount * 2 * radius() + (circleCount - 1) * spacing();
        return (getWidth() - width) / 2 + radius();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(circleColor);
        float y = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            float x = startX() + i * (2 * radius() + spacing());
            paint.setStyle(i == currentIndex ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x, y, radius(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && circleClickListener != null && circleCount > 0) {
            int index = Math.round((event.getX() - startX()) / (2 * radius() + spacing()));
            if (index >= 0 && index < circleCount) circleClickListener.onClick(index);
        }
        return circleClickListener != null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
        invalidate();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }
}
