package com.hj.app.combest.view.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮适配器的基类：每一项是一个居中的 TextView，文字由 getItemText 给出
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected static final int DEFAULT_TEXT_SIZE = 20;

    protected Context context;
    protected int textSize = DEFAULT_TEXT_SIZE;
    protected int textColor = Color.GRAY;
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /** 第 index 项的文字 */
    protected abstract CharSequence getItemText(int index);

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        notifyDataChangedEvent();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Returns null outside the range, and WheelView skips null items.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // Only a TextView can be reused. Any other view is replaced by a new one.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
        CharSequence text = getItemText(index);
        // A null text shows as empty instead of keeping the reused view's old text.
        textView.setText(text == null ? "" : text);
        // TextView.setTextSize(float) takes sp, so this is 20 sp by default.
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return convertView != null ? convertView : createTextView();
    }

    private TextView createTextView() {
        TextView textView = new TextView(context);
        // 条目视图不挂在父布局上，自带布局参数，复用时 setText 才能重新排版
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        // 8 dp top and bottom, so an item is one line of text plus 16 dp. WheelView takes this as
        // its item height.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(0, pad, 0, pad);
        textView.setLines(1);
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The same observer can be added twice. remove() then drops only one entry.
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /** 数据或样式改变后通知滚轮重绘 */
    protected void notifyDataChangedEvent() {
        for (DataSetObserver observer : observers) {
            observer.onChanged();
        }
    }
}
