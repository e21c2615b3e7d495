package com.hj.app.combest.view.chart;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * y轴：打鼾次数，取整显示
 */
public class MyAxisValueFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        // The cast truncates toward zero, so 2.9 shows as 2.
        return String.valueOf((int) value);
    }
}
