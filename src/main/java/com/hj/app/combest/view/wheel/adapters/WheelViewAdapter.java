/*
 * Contract a wheel uses to get its item count, item views and empty-slot views, and to register
 * data-set observers.
 */
package com.hj.app.combest.view.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的适配器
 */
public interface WheelViewAdapter {
    View getEmptyItem(View convertView, ViewGroup parent);

    View getItem(int index, View convertView, ViewGroup parent);

    int getItemsCount();

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
