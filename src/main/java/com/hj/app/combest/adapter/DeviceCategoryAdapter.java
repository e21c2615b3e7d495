/*
 * Shows device categories in a RecyclerView, one row per DeviceCategory with its picture and name.
 * onCreateViewHolder inflates item_device_type and caches its two views in MyViewHolder.
 * onBindViewHolder then takes the item at the bound position, starts the Glide image load and sets
 * the name text.
 */
package com.hj.app.combest.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.DeviceCategory;

import java.util.List;

public class DeviceCategoryAdapter extends RecyclerView.Adapter<DeviceCategoryAdapter.MyViewHolder> {

    private Activity mActivity;
    /**
     * Held by reference rather than copied, so later changes by the caller show up in the count
     * and in binding. It must be non-null, because getItemCount calls size on it.
     */
    private List<DeviceCategory> list;

    public DeviceCategoryAdapter(Activity mActivity, List<DeviceCategory> list) {
        this.mActivity = mActivity;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView iv_device;
        public TextView tv_device_name;

        public MyViewHolder(@NonNull View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.iv_device = rootView.findViewById(R.id.iv_device);
            this.tv_device_name = rootView.findViewById(R.id.tv_device_name);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        DeviceCategory bean = list.get(position);
        // Glide ties the load to the activity's lifecycle. It also replaces any earlier request on
        // this recycled ImageView, so a reused row does not end up with a stale picture.
        Glide.with(mActivity).
                load(bean.getImg())
                .into(holder.iv_device);
        holder.tv_device_name.setText(bean.getName());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false leaves attaching to the RecyclerView; the parent only supplies the layout
        // params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_device_type, parent, false);
        return new MyViewHolder(view);
    }
}
