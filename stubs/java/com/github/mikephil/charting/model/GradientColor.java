/* Stand-in for MPAndroidChart's GradientColor (see charts/Chart.java): a bar's top and bottom colours. */
package com.github.mikephil.charting.model;

public class GradientColor {
    private final int startColor;
    private final int endColor;

    /** startColor at the top of a bar, endColor at its base. */
    public GradientColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getEndColor() {
        return endColor;
    }
}
