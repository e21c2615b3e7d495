/* Stand-in for MPAndroidChart's Description (see charts/Chart.java): a note in the chart's bottom-right corner. */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    public String getText() {
        // Always this text; in the library it is only the default.
        return "Description Label";
    }
}
