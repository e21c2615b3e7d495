/* Stand-in for MPAndroidChart's BarDataSet (see charts/Chart.java): entries drawn as bars. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.model.GradientColor;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    private List<GradientColor> gradientColors;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    /** Bars take these in turn; without them a bar is filled with the set's colour. */
    public void setGradientColors(List<GradientColor> gradientColors) {
        this.gradientColors = gradientColors;
    }

    public List<GradientColor> getGradientColors() {
        return gradientColors;
    }
}
