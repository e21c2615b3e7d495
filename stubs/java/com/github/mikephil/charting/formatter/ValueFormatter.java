/* Stand-in for MPAndroidChart's ValueFormatter (see charts/Chart.java): turns axis values into label text. */
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public abstract class ValueFormatter {
    /** Whole numbers without decimals, others with one. */
    public String getFormattedValue(float value) {
        if (value == Math.rint(value)) return String.valueOf((long) value);
        return String.format(Locale.US, "%.1f", value);
    }
}
