/* Stand-in for MPAndroidChart's LineChart (see Chart.java): draws each LineDataSet as a line, filled and dotted as set. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

import java.util.List;

public class LineChart extends Chart<LineData> implements LineDataProvider {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Path linePath(LineDataSet set) {
        Path path = new Path();
        List<Entry> entries = set.getEntries();
        float previousX = xToPx(entries.get(0).getX());
        float previousY = yToPx(entries.get(0).getY());
        path.moveTo(previousX, previousY);
        for (int i = 1; i < entries.size(); i++) {
            float x = xToPx(entries.get(i).getX());
            float y = yToPx(entries.get(i).getY());
            // Unlike the library, which sets both control points at the midpoint x and ignores
            // cubic intensity, this bends by the intensity; every other mode draws straight
            // segments here.
            if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float reach = (x - previousX) * set.getCubicIntensity();
                path.cubicTo(previousX + reach, previousY, x - reach, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            previousX = x;
            previousY = y;
        }
        return path;
    }

    private void drawFill(Canvas canvas, LineDataSet set, Path line) {
        List<Entry> entries = set.getEntries();
        float fillValue = set.getFillFormatter() != null ? set.getFillFormatter().getFillLinePosition(set, this) : yMin;
        float fillY = yToPx(fillValue);
        Path fill = new Path(line);
        fill.lineTo(xToPx(entries.get(entries.size() - 1).getX()), fillY);
        fill.lineTo(xToPx(entries.get(0).getX()), fillY);
        fill.close();
        Drawable drawable = set.getFillDrawable();
        if (drawable != null) {
            int saved = canvas.save();
            canvas.clipPath(fill);
            drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) Math.max(fillY, content.bottom));
            drawable.draw(canvas);
            canvas.restoreToCount(saved);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor());
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
            paint.setAlpha(255);
        }
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = (LineDataSet) data.getDataSetByIndex(i);
            if (set.getEntries().isEmpty()) continue;
            paint.setShader(null);
            paint.setPathEffect(null);
            Path line = linePath(set);
            if (set.isDrawFilledEnabled()) drawFill(canvas, set, line);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor());
            canvas.drawPath(line, paint);
            if (!set.isDrawCirclesEnabled()) continue;
            float radius = dp(set.getCircleRadius());
            for (Entry entry : set.getEntries()) {
                float x = xToPx(entry.getX());
                float y = yToPx(entry.getY());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                canvas.drawCircle(x, y, radius, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, radius / 2, paint);
                }
            }
        }
    }

    @Override
    protected void drawValues(Canvas canvas) {
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = (LineDataSet) data.getDataSetByIndex(i);
            if (!valuesFit(set)) continue;
            useValueText(set);
            float lift = (set.isDrawCirclesEnabled() ? dp(set.getCircleRadius()) : 0) + dp(4);
            for (Entry entry : set.getEntries()) {
                canvas.drawText(formatValue(entry.getY()), xToPx(entry.getX()), yToPx(entry.getY()) - lift, textPaint);
            }
            textPaint.setTextAlign(Paint.Align.LEFT);
        }
    }
}
