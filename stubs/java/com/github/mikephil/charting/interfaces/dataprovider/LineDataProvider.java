/* Stand-in for MPAndroidChart's LineDataProvider (see charts/Chart.java): the chart handed to an IFillFormatter; LineChart is one. */
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider {
}
