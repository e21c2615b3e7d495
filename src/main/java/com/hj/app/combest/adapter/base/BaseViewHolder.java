/*
 * Generic RecyclerView row holder that finds child views by id once and caches them, and turns
 * clicks and long clicks on the whole row into item callbacks carrying the row's layout position.
 * Both constructors register the holder as the row's click listener; only the three-argument one
 * also registers it for long clicks.
 */
package com.hj.app.combest.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @Description: recycleView ViewHolder
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private BaseAdapter.OnItemClickListener mOnItemClickListener;
    private BaseAdapter.OnItemLongClickListener mOnItemLongClickListener;
    private SparseArray<View> views;//按 id 缓存已查找的子 View

    public BaseViewHolder(View itemView, BaseAdapter.OnItemClickListener mOnItemClickListener) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.mOnItemClickListener = mOnItemClickListener;
        views = new SparseArray<>();
    }

    public BaseViewHolder(View itemView, BaseAdapter.OnItemClickListener mOnItemClickListener, BaseAdapter.OnItemLongClickListener mOnItemLongClickListener) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        this.mOnItemClickListener = mOnItemClickListener;
        this.mOnItemLongClickListener = mOnItemLongClickListener;
        views = new SparseArray<>();
    }

    public Button getButton(int viewId) {
        return retrieveView(viewId);
    }

    public CheckBox getCheckBox(int viewId) {
        return retrieveView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return retrieveView(viewId);
    }

    public ListView getListView(int viewId) {
        return retrieveView(viewId);
    }

    public ProgressBar getProgressBar(int viewId) {
        return retrieveView(viewId);
    }

    public TextView getTextView(int viewId) {
        return retrieveView(viewId);
    }

    public View getView(int viewId) {
        return retrieveView(viewId);
    }

    /**
     * Checks the per-holder cache first and calls findViewById only on a miss. A missing id caches
     * null, so later calls search again and still return null. The cast is unchecked: asking for a
     * TextView by an id that holds an ImageView fails with ClassCastException at the caller's
     * assignment, not here.
     */
    protected <T extends View> T retrieveView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, getLayoutPosition());
        }
    }

    /**
     * Always returns true, consuming the long press even when no listener is set, so the row's
     * click callback does not also fire for that press.
     */
    @Override
    public boolean onLongClick(View v) {
        if (mOnItemLongClickListener != null) {
            mOnItemLongClickListener.onItemLongClick(v, getLayoutPosition());
        }
        return true;
    }

}
