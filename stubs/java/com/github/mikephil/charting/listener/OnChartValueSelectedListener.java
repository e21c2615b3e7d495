/* Stand-in for MPAndroidChart's OnChartValueSelectedListener (see charts/Chart.java): told what a tap selected. */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    /** A tap that selected nothing. */
    void onNothingSelected();
}
