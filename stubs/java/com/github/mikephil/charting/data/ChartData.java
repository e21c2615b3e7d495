/* Stand-in for MPAndroidChart's ChartData (see charts/Chart.java): a chart's data sets; all of the stand-in's are DataSets. */
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T> {
    private final List<T> dataSets;

    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public DataSet<?> getSet(int index) {
        return (DataSet<?>) dataSets.get(index);
    }

    /** Call after entries changed, so the bounds are read again. */
    public void notifyDataChanged() {
        for (int i = 0; i < getDataSetCount(); i++) getSet(i).calcMinMax();
    }

    /** In dp, for every set. */
    public void setValueTextSize(float size) {
        for (int i = 0; i < getDataSetCount(); i++) getSet(i).setValueTextSize(size);
    }

    public void setValueTypeface(Typeface typeface) {
        for (int i = 0; i < getDataSetCount(); i++) getSet(i).setValueTypeface(typeface);
    }

    /** Whether any set has an entry. */
    public boolean hasEntries() {
        for (int i = 0; i < getDataSetCount(); i++) {
            if (!getSet(i).getEntries().isEmpty()) return true;
        }
        return false;
    }
}
