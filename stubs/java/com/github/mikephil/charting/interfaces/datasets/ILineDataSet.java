/* Stand-in for MPAndroidChart's ILineDataSet (see charts/Chart.java): a line chart's data set; the stand-in's only one is LineDataSet. */
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
