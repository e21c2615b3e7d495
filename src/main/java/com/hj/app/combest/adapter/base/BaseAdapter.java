package com.hj.app.combest.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView适配器基类：持有数据列表(传入的列表本身，不复制)，子类只负责把一项数据绑定到视图
 */
public abstract class BaseAdapter<T, H extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    protected final Context context;
    protected final LayoutInflater mInflater;
    protected int itemResId;
    /**
     * The caller's own list is stored, so changes made outside the adapter must be followed by a
     * notify call.
     */
    protected List<T> mData;
    protected Handler handler;

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public BaseAdapter(Context context) {
        this(context, 0);
    }

    public BaseAdapter(Context context, int itemResId) {
        // These constructors leave itemResId at 0. A subclass must set a real layout id before
        // views are created.
        this(context, itemResId, null);
    }

    public BaseAdapter(Context context, int itemResId, List<T> data) {
        this(context, itemResId, data, null);
    }

    public BaseAdapter(Context context, int itemResId, List<T> data, Handler handler) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.itemResId = itemResId;
        // A null list is replaced with an empty one, so mData is never null.
        this.mData = data == null ? new ArrayList<T>() : data;
        this.handler = handler;
    }

    protected abstract void convert(H holder, T item);

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(itemResId, parent, false);
        // The listeners are handed over when the holder is made. Holders made before a
        // set...Listener call keep the listener they got.
        return new BaseViewHolder(view, mOnItemClickListener, mOnItemLongClickListener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The unchecked cast needs holders of type H. onCreateViewHolder makes plain
        // BaseViewHolder, so a subclass with another H must override it.
        convert((H) holder, getItem(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public List<T> getDatas() {
        return mData;
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        // Appends at the end.
        addData(mData.size(), list);
    }

    public void addData(int position, List<T> list) {
        // A null or empty list does nothing. position must lie between 0 and the current size, or
        // addAll throws.
        if (list != null && list.size() > 0) {
            mData.addAll(position, list);
            notifyItemRangeInserted(position, list.size());
        }
    }

    public void removeItem(int position) {
        // Removes by index; the position must be in range.
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }
}
