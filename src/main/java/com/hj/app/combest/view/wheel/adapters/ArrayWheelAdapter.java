/*
 * Wheel adapter that shows the name field of each city element in a list, indexing the list
 * directly by wheel position.
 */
package com.hj.app.combest.view.wheel.adapters;

import android.content.Context;

import com.hj.app.combest.view.wheel.util.CitySelect;

import java.util.List;

/**
 * 城市选择滚轮的适配器
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private List<CitySelect.CityElement> list;


    public ArrayWheelAdapter(Context context, List<CitySelect.CityElement> list) {
        super(context);
        this.list = list;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Indexes outside 0..size-1 return null instead of throwing.
        if (index >= 0 && index < list.size()) {
            CitySelect.CityElement item = list.get(index);
            return item.name;
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // The count follows the list's current size.
        return list.size();
    }

}
