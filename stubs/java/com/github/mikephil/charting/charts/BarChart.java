/* Stand-in for MPAndroidChart's BarChart (see Chart.java): draws each BarDataSet as bars from zero. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.model.GradientColor;

import java.util.List;

public class BarChart extends Chart<BarData> {
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A grey column behind each bar, the full height of the plot. */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
        invalidate();
    }

    /** Values above the bars' tops; otherwise just inside them. */
    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
        invalidate();
    }

    /**
     * Half a bar is always added at each end here; MPAndroidChart adds it only after
     * setFitBars(true).
     */
    @Override
    protected float xPadding() {
        return data.getBarWidth() / 2;
    }

    private float base() {
        return Math.max(yMin, Math.min(0, yMax));
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = data.getBarWidth() / 2;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            List<GradientColor> gradients = set.getGradientColors();
            List<BarEntry> entries = set.getEntries();
            for (int j = 0; j < entries.size(); j++) {
                BarEntry entry = entries.get(j);
                float left = xToPx(entry.getX() - half);
                float right = xToPx(entry.getX() + half);
                float top = yToPx(Math.max(entry.getY(), base()));
                float bottom = yToPx(Math.min(entry.getY(), base()));
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(null);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, content.top, right, content.bottom, paint);
                }
                if (gradients != null && !gradients.isEmpty()) {
                    GradientColor gradient = gradients.get(j % gradients.size());
                    paint.setShader(new LinearGradient(0, top, 0, bottom, gradient.getStartColor(),
                            gradient.getEndColor(), Shader.TileMode.CLAMP));
                } else {
                    paint.setColor(set.getColor());
                }
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
        paint.setShader(null);
    }

    @Override
    protected void drawValues(Canvas canvas) {
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = data.getDataSetByIndex(i);
            if (!valuesFit(set)) continue;
            useValueText(set);
            for (BarEntry entry : set.getEntries()) {
                float top = yToPx(Math.max(entry.getY(), base()));
                float y = drawValueAboveBar ? top - dp(3) : top + textPaint.getTextSize() + dp(2);
                canvas.drawText(formatValue(entry.getY()), xToPx(entry.getX()), y, textPaint);
            }
            textPaint.setTextAlign(Paint.Align.LEFT);
        }
    }
}
