package com.hj.app.combest.view.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.hj.app.combest.R;

/**
 * 点中图表某一时段时显示：时刻、打鼾次数，以及该时段的体动次数（Entry 的 data）
 */
public class XYMarkerView extends MarkerView {
    private final ValueFormatter xAxisValueFormatter;
    private final TextView tvContent;

    public XYMarkerView(Context context, ValueFormatter xAxisValueFormatter) {
        super(context, R.layout.custom_marker_view);
        this.xAxisValueFormatter = xAxisValueFormatter;
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Reuses the x-axis formatter so the marker time matches the axis label; y is truncated to
        // a whole count.
        String text = xAxisValueFormatter.getFormattedValue(e.getX()) + " 打鼾 " + (int) e.getY() + " 次";
        // The body-movement count is optional; entries without data show snoring only.
        if (e.getData() != null) {
            text += "，体动 " + e.getData() + " 次";
        }
        tvContent.setText(text);
        // Must follow setText, because the base class re-measures the layout with the new text.
        super.refreshContent(e, highlight);
    }
}
