/* Stand-in for MPAndroidChart's YAxis (see charts/Chart.java): a vertical axis, left or right. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private boolean drawZeroLine;
    private float spaceTop = 10f;

    /** A line at y = 0 when 0 is in range. */
    public void setDrawZeroLine(boolean drawZeroLine) {
        this.drawZeroLine = drawZeroLine;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    /** Room above the highest value, in percent of the range, when no maximum is set. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    /**
     * Keeps a set minimum while auto-scaling. The stand-in never auto-scales, and always keeps a
     * set minimum, so the flag changes nothing here.
     */
    public void setUseAutoScaleMinRestriction(boolean restrict) {
    }
}
