/* Stand-in for MPAndroidChart's BarEntry (see charts/Chart.java): one bar, or one point of a line. */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y, null);
    }

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }
}
