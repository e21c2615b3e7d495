/*
 * Base row holder whose subclasses fill their item view from one BasePerformanceBean subtype;
 * callers pass the row position and item to onBind.
 */
package com.hj.app.combest.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hj.app.combest.biz.mine.bean.BasePerformanceBean;

public abstract class BasePerformanceViewHolder<T extends BasePerformanceBean> extends RecyclerView.ViewHolder {

    public BasePerformanceViewHolder(View itemView) {
        super(itemView);
    }
    public abstract void onBind(int position,T t);
}
