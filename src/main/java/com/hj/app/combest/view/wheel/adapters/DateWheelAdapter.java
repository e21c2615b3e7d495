package com.hj.app.combest.view.wheel.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 列表滚轮的适配器（年份、月份、时间、温度、等级），选中项用选中颜色显示
 */
public class DateWheelAdapter<T> extends AbstractWheelTextAdapter {
    private List<T> list;
    private int selectColor;
    /**
     * -1 means no item is highlighted.
     */
    private int selectPosition = -1;

    public DateWheelAdapter(Context context, List<T> list) {
        super(context);
        this.list = list;
        // Until setSelectColor is called, the selected item looks like the others.
        this.selectColor = textColor;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
        notifyDataChangedEvent();
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataChangedEvent();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = super.getItem(index, convertView, parent);
        // The base class sets the normal colour on every call. A reused view that was highlighted
        // is therefore reset before the highlight is applied.
        if (view != null && index == selectPosition) {
            ((TextView) view).setTextColor(selectColor);
        }
        return view;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < list.size()) {
            // A null element shows as the text "null".
            return String.valueOf(list.get(index));
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // The list is kept as given. Changes made to it show on the next redraw, but no observers
        // are notified.
        return list.size();
    }
}
