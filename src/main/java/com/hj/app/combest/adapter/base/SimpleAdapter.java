/*
 * Fixes BaseAdapter's holder type to BaseViewHolder so subclasses only choose the item type; each
 * constructor passes its arguments unchanged to the matching BaseAdapter constructor.
 */
package com.hj.app.combest.adapter.base;

import android.content.Context;
import android.os.Handler;

import java.util.List;

public abstract class SimpleAdapter<T> extends BaseAdapter<T, BaseViewHolder> {
    public SimpleAdapter(Context context) {
        super(context);
    }

    public SimpleAdapter(Context context, int itemResId) {
        super(context, itemResId);
    }

    public SimpleAdapter(Context context, int itemResId, List<T> data) {
        super(context, itemResId, data);
    }

    public SimpleAdapter(Context context, int itemResId, List<T> data, Handler handler) {
        super(context, itemResId, data, handler);
    }
}
