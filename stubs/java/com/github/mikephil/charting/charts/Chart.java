/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, not served): a small working
 * replacement of the members this app calls, drawn on a Canvas with the android classes, without
 * animation. Chart draws the axes, grid, legend, description, the tapped entry with its marker, and
 * handles taps, pinch zoom and panning; LineChart and BarChart draw their data. Sizes given by
 * callers are in dp.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class Chart<T extends ChartData<?>> extends View {
    /**
     * Zoom stops at 20 times on each axis, while MPAndroidChart sets no upper limit unless one is
     * given.
     */
    private static final float MAX_ZOOM = 20f;
    private static final int GRID_COLOR = Color.rgb(220, 220, 220);
    private static final int TEXT_COLOR = Color.DKGRAY;

    protected T data;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The plot area, inside the axis labels and the legend. */
    protected final RectF content = new RectF();
    protected float xMin;
    protected float xMax;
    protected float yMin;
    protected float yMax;
    protected int maxVisibleValueCount = 100;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private MarkerView marker;
    private OnChartValueSelectedListener selectionListener;
    private Highlight highlight;
    private Entry highlightedEntry;
    private boolean touchEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private float zoomX = 1f;
    private float zoomY = 1f;
    private float panX;
    private float panY;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float sx = detector.getScaleFactor();
                float sy = sx;
                if (!pinchZoom) {
                    sx = ratio(detector.getCurrentSpanX(), detector.getPreviousSpanX());
                    sy = ratio(detector.getCurrentSpanY(), detector.getPreviousSpanY());
                }
                zoom(scaleXEnabled ? sx : 1f, scaleYEnabled ? sy : 1f, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        // Only drags and single taps are handled. Unlike MPAndroidChart, a double tap does not
        // zoom, and a drag stops at once without gliding on.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                panX -= distanceX;
                panY -= distanceY;
                clampPan();
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                select(e.getX(), e.getY());
                performClick();
                return true;
            }
        });
    }

    private static float ratio(float current, float previous) {
        return previous > 0 ? current / previous : 1f;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        highlight = null;
        highlightedEntry = null;
        invalidate();
    }

    /** Call after the data changed, so the chart is drawn again. */
    public void notifyDataSetChanged() {
        // This also redraws. In MPAndroidChart it only recomputes, so callers there follow it with
        // invalidate().
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    /** With pinch zoom both axes scale together; without it each follows the fingers' spread. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    /** Values are written at the entries only while fewer than this many are in view. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
        invalidate();
    }

    /** The stand-in does not animate: the chart is drawn complete at once. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /** The stand-in does not animate: the chart is drawn complete at once. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    // ---- coordinates ----

    protected float xToPx(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width() * zoomX + panX;
    }

    protected float pxToX(float px) {
        return xMin + (px - content.left - panX) / (content.width() * zoomX) * (xMax - xMin);
    }

    protected float yToPx(float y) {
        return yToPx(y, yMin, yMax);
    }

    private float yToPx(float y, float min, float max) {
        return content.bottom - (y - min) / (max - min) * content.height() * zoomY + panY;
    }

    private void zoom(float sx, float sy, float focusX, float focusY) {
        float newZoomX = Math.max(1f, Math.min(zoomX * sx, MAX_ZOOM));
        float newZoomY = Math.max(1f, Math.min(zoomY * sy, MAX_ZOOM));
        panX = (focusX - content.left) - ((focusX - content.left) - panX) * (newZoomX / zoomX);
        panY = (focusY - content.bottom) - ((focusY - content.bottom) - panY) * (newZoomY / zoomY);
        zoomX = newZoomX;
        zoomY = newZoomY;
        clampPan();
        invalidate();
    }

    private void clampPan() {
        panX = Math.max(content.width() - content.width() * zoomX, Math.min(panX, 0));
        panY = Math.max(0, Math.min(panY, content.height() * zoomY - content.height()));
    }

    // ---- ranges and labels ----

    /** Room added on both sides of the data's x range, such as half a bar. */
    protected float xPadding() {
        return 0f;
    }

    /**
     * Every axis takes its range from all data sets, and only axisLeft's range places the data.
     * MPAndroidChart gives each axis only the sets that depend on it.
     */
    private float[] yRange(YAxis axis) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            DataSet<?> set = data.getSet(i);
            if (set.getEntries().isEmpty()) continue;
            min = Math.min(min, set.getYMin());
            max = Math.max(max, set.getYMax());
        }
        // The room below is always 10% of the range here; MPAndroidChart takes it from the axis's
        // space-bottom setting.
        float range = Math.max(max - min, 1f);
        if (!Float.isNaN(axis.getAxisMinimum())) min = axis.getAxisMinimum();
        else min -= range * 0.1f;
        if (!Float.isNaN(axis.getAxisMaximum())) max = axis.getAxisMaximum();
        else max += range * axis.getSpaceTop() / 100f;
        if (max <= min) max = min + 1f;
        return new float[]{min, max};
    }

    private void computeRanges() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            DataSet<?> set = data.getSet(i);
            if (set.getEntries().isEmpty()) continue;
            min = Math.min(min, set.getXMin());
            max = Math.max(max, set.getXMax());
        }
        xMin = Float.isNaN(xAxis.getAxisMinimum()) ? min - xPadding() : xAxis.getAxisMinimum();
        xMax = Float.isNaN(xAxis.getAxisMaximum()) ? max + xPadding() : xAxis.getAxisMaximum();
        if (xMax <= xMin) xMax = xMin + 1f;
        float[] y = yRange(axisLeft);
        yMin = y[0];
        yMax = y[1];
    }

    /** Label values from min to max: exactly the label count when forced, else round steps. */
    private static List<Float> labelValues(AxisBase axis, float min, float max) {
        List<Float> values = new ArrayList<>();
        int count = axis.getLabelCount();
        if (axis.isForceLabelsEnabled()) {
            for (int i = 0; i < count; i++) values.add(min + (max - min) * i / (count - 1));
            return values;
        }
        float raw = (max - min) / (count - 1);
        float step;
        if (axis.getGranularity() > 0) {
            step = Math.max(axis.getGranularity(), (float) Math.ceil(raw / axis.getGranularity()) * axis.getGranularity());
        } else {
            double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
            double residual = raw / magnitude;
            step = (float) ((residual > 5 ? 10 : residual > 2 ? 5 : residual > 1 ? 2 : 1) * magnitude);
        }
        for (float v = (float) Math.ceil(min / step) * step; v <= max + step * 1e-3f; v += step) values.add(v);
        return values;
    }

    protected static String formatValue(float value) {
        if (value == Math.rint(value)) return String.valueOf((long) value);
        return String.format(Locale.US, "%.1f", value);
    }

    private void useTextOf(AxisBase axis) {
        textPaint.setTextSize(axis.getTextSize());
        textPaint.setTypeface(axis.getTypeface());
        textPaint.setColor(TEXT_COLOR);
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled()) return dp(8);
        useTextOf(axis);
        float[] range = yRange(axis);
        float width = 0;
        for (float v : labelValues(axis, range[0], range[1])) width = Math.max(width, textPaint.measureText(axis.format(v)));
        return width + dp(8);
    }

    private List<DataSet<?>> legendEntries() {
        List<DataSet<?>> entries = new ArrayList<>();
        if (!legend.isEnabled()) return entries;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            String label = data.getSet(i).getLabel();
            if (label != null && !label.isEmpty()) entries.add(data.getSet(i));
        }
        return entries;
    }

    private float legendHeight() {
        int rows = legendEntries().size();
        if (rows == 0) return 0;
        if (legend.getOrientation() == Legend.LegendOrientation.HORIZONTAL) rows = 1;
        return rows * (legend.getTextSize() + dp(6));
    }

    private void computeContent() {
        useTextOf(xAxis);
        float xLabels = xAxis.isEnabled() ? textPaint.getTextSize() + dp(6) : 0;
        boolean labelsOnTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float legendRoom = legend.isDrawInsideEnabled() ? 0 : legendHeight();
        boolean legendOnTop = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        content.set(getPaddingLeft() + labelWidth(axisLeft),
                getPaddingTop() + dp(8) + (labelsOnTop ? xLabels : 0) + (legendOnTop ? legendRoom : 0),
                getWidth() - getPaddingRight() - labelWidth(axisRight),
                getHeight() - getPaddingBottom() - dp(4) - (labelsOnTop ? 0 : xLabels) - (legendOnTop ? 0 : legendRoom));
        clampPan();
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || !data.hasEntries()) {
            textPaint.setTextSize(dp(12));
            textPaint.setColor(TEXT_COLOR);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            textPaint.setTextAlign(Paint.Align.LEFT);
            return;
        }
        computeRanges();
        computeContent();
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawXAxis(canvas);
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        int saved = canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        drawValues(canvas);
        drawHighlightLine(canvas);
        canvas.restoreToCount(saved);
        if (highlight != null && marker != null) {
            marker.refreshContent(highlightedEntry, highlight);
            marker.draw(canvas, xToPx(highlight.getX()), yToPx(highlight.getY()));
        }
        drawLegend(canvas);
        if (description.isEnabled()) {
            textPaint.setTextSize(description.getTextSize());
            textPaint.setTypeface(description.getTypeface());
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), content.right - dp(4), content.bottom - dp(4), textPaint);
            textPaint.setTextAlign(Paint.Align.LEFT);
        }
    }

    protected abstract void drawData(Canvas canvas);

    protected abstract void drawValues(Canvas canvas);

    private void gridPaint(AxisBase axis) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setShader(null);
        paint.setColor(GRID_COLOR);
        paint.setStrokeWidth(dp(1));
        paint.setPathEffect(axis.getGridDashPathEffect());
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) return;
        boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        List<Float> values = labelValues(xAxis, pxToX(content.left), pxToX(content.right));
        if (xAxis.isDrawGridLinesEnabled()) {
            gridPaint(xAxis);
            for (float v : values) {
                float x = xToPx(v);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            paint.setPathEffect(null);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        float axisY = top ? content.top : content.bottom;
        canvas.drawLine(content.left, axisY, content.right, axisY, paint);
        useTextOf(xAxis);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float baseline = top ? content.top - dp(4) : content.bottom + textPaint.getTextSize() + dp(2);
        for (float v : values) {
            float x = xToPx(v);
            if (x >= content.left - 1 && x <= content.right + 1) canvas.drawText(xAxis.format(v), x, baseline, textPaint);
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        float[] range = yRange(axis);
        List<Float> values = labelValues(axis, range[0], range[1]);
        if (axis.isDrawGridLinesEnabled()) {
            gridPaint(axis);
            for (float v : values) {
                float y = yToPx(v, range[0], range[1]);
                if (y >= content.top && y <= content.bottom) canvas.drawLine(content.left, y, content.right, y, paint);
            }
            paint.setPathEffect(null);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        float axisX = left ? content.left : content.right;
        canvas.drawLine(axisX, content.top, axisX, content.bottom, paint);
        if (axis.isDrawZeroLineEnabled() && range[0] < 0 && range[1] > 0) {
            float y = yToPx(0, range[0], range[1]);
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
        useTextOf(axis);
        textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? content.left - dp(4) : content.right + dp(4);
        for (float v : values) {
            float y = yToPx(v, range[0], range[1]);
            if (y >= content.top - 1 && y <= content.bottom + 1) {
                canvas.drawText(axis.format(v), x, y + textPaint.getTextSize() / 3, textPaint);
            }
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Every chart gets just this vertical line. MPAndroidChart also draws a horizontal line for
     * line charts, and for bar charts it shades the tapped bar instead of drawing a line.
     */
    private void drawHighlightLine(Canvas canvas) {
        if (highlight == null) return;
        paint.setStyle(Paint.Style.STROKE);
        paint.setShader(null);
        paint.setPathEffect(null);
        paint.setStrokeWidth(dp(1));
        paint.setColor(Color.rgb(255, 187, 115));
        float x = xToPx(highlight.getX());
        canvas.drawLine(x, content.top, x, content.bottom, paint);
    }

    /** Whether few enough entries of a set are in view to write their values. */
    protected boolean valuesFit(DataSet<?> set) {
        float from = pxToX(content.left);
        float to = pxToX(content.right);
        int visible = 0;
        for (Entry entry : set.getEntries()) {
            if (entry.getX() >= from && entry.getX() <= to) visible++;
        }
        // Counts this set's entries in view. MPAndroidChart instead compares the entry count of
        // all data with this count times the x zoom.
        return set.isDrawValuesEnabled() && visible < maxVisibleValueCount;
    }

    protected void useValueText(DataSet<?> set) {
        textPaint.setTextSize(dp(set.getValueTextSize()));
        textPaint.setTypeface(set.getValueTypeface());
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void drawLegend(Canvas canvas) {
        List<DataSet<?>> entries = legendEntries();
        if (entries.isEmpty()) return;
        textPaint.setTextSize(legend.getTextSize());
        textPaint.setTypeface(legend.getTypeface());
        textPaint.setColor(TEXT_COLOR);
        boolean horizontal = legend.getOrientation() == Legend.LegendOrientation.HORIZONTAL;
        float rowHeight = legend.getTextSize() + dp(6);
        float widest = 0;
        float total = 0;
        for (DataSet<?> set : entries) {
            float width = formWidth(set) + textPaint.measureText(set.getLabel()) + dp(8);
            widest = Math.max(widest, width);
            total += width;
        }
        float blockWidth = horizontal ? total : widest;
        float x;
        switch (legend.getHorizontalAlignment()) {
            case CENTER:
                x = (getWidth() - blockWidth) / 2;
                break;
            case RIGHT:
                x = getWidth() - getPaddingRight() - blockWidth;
                break;
            default:
                x = getPaddingLeft() + dp(4);
        }
        boolean top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float height = legendHeight();
        float y;
        if (legend.isDrawInsideEnabled()) y = top ? content.top : content.bottom - height;
        else y = top ? getPaddingTop() : getHeight() - getPaddingBottom() - height;
        float startX = x;
        for (DataSet<?> set : entries) {
            float centerY = y + rowHeight / 2;
            float form = formWidth(set);
            drawForm(canvas, set, x, centerY);
            canvas.drawText(set.getLabel(), x + form, centerY + textPaint.getTextSize() / 3, textPaint);
            if (horizontal) {
                x += form + textPaint.measureText(set.getLabel()) + dp(8);
            } else {
                x = startX;
                y += rowHeight;
            }
        }
    }

    private float formSize(DataSet<?> set) {
        return dp(Float.isNaN(set.getFormSize()) ? 8 : set.getFormSize());
    }

    private float formWidth(DataSet<?> set) {
        return legend.getForm() == Legend.LegendForm.NONE ? 0 : formSize(set) + dp(4);
    }

    private void drawForm(Canvas canvas, DataSet<?> set, float x, float centerY) {
        float size = formSize(set);
        paint.setShader(null);
        paint.setColor(set.getColor());
        if (legend.getForm() == Legend.LegendForm.SQUARE) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(x, centerY - size / 2, x + size, centerY + size / 2, paint);
        } else if (legend.getForm() == Legend.LegendForm.LINE) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(Float.isNaN(set.getFormLineWidth()) ? 3 : set.getFormLineWidth()));
            paint.setPathEffect(set.getFormLineDashEffect());
            canvas.drawLine(x, centerY, x + size, centerY, paint);
            paint.setPathEffect(null);
        }
    }

    // ---- touch ----

    private void select(float px, float py) {
        // Tapping the highlighted entry again keeps it highlighted; MPAndroidChart clears the
        // highlight on such a tap.
        if (data == null || !content.contains(px, py)) {
            if (highlight != null) {
                highlight = null;
                highlightedEntry = null;
                invalidate();
            }
            if (selectionListener != null) selectionListener.onNothingSelected();
            return;
        }
        float best = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            for (Entry entry : data.getSet(i).getEntries()) {
                float distance = Math.abs(xToPx(entry.getX()) - px);
                if (distance < best) {
                    best = distance;
                    highlightedEntry = entry;
                    highlight = new Highlight(entry.getX(), entry.getY(), i);
                }
            }
        }
        invalidate();
        if (selectionListener != null && highlight != null) selectionListener.onValueSelected(highlightedEntry, highlight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null && (zoomX > 1f || zoomY > 1f || event.getPointerCount() > 1)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
