package com.hj.app.combest.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hj.app.combest.R;
import com.hj.app.combest.biz.chat.bean.HealthyRecordInfoBean;

import java.util.List;

/**
 * 健康档案的图片格子：档案图片之后多一格“添加”，编辑状态下图片显示删除按钮
 */
public class HealthyRecordAdapter extends BaseAdapter {

    public interface OnDeleteClickListener {
        void onClick(int position);
    }

    private final Context context;
    private final List<HealthyRecordInfoBean.Image> list;
    private boolean isEdit;
    private OnDeleteClickListener onDeleteClickListener;

    public HealthyRecordAdapter(Context context, List<HealthyRecordInfoBean.Image> list, boolean isEdit) {
        this.context = context;
        this.list = list;
        this.isEdit = isEdit;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public void setEditState(boolean isEdit) {
        this.isEdit = isEdit;
        // Redraws every cell so the delete buttons follow the new state.
        notifyDataSetChanged();
    }

    public void addData(String path) {
        // list is the caller's list and is changed in place.
        list.add(new HealthyRecordInfoBean.Image(path));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra cell after the images holds the add button.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add cell at position list.size() has no item, so it returns null.
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_healthy_record, parent, false);
        }
        ImageView iv_image = convertView.findViewById(R.id.iv_image);
        ImageView iv_delete = convertView.findViewById(R.id.iv_delete);
        // Recycled views may have been either kind of cell, so tv_add, the image and the delete
        // button are set on every bind.
        convertView.findViewById(R.id.tv_add).setVisibility(position == list.size() ? View.VISIBLE : View.GONE);
        if (position == list.size()) {
            // Replaces any image a recycled view still shows.
            iv_image.setImageResource(R.drawable.icon_add_image);
            iv_delete.setVisibility(View.GONE);
        } else {
            Glide.with(context).load(list.get(position).getPath()).into(iv_image);
            iv_delete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            // The listener is set again on each bind so it holds this cell's position.
            iv_delete.setOnClickListener(v -> {
                // Only the position is passed; the listener must remove the item from list and
                // call notifyDataSetChanged.
                if (onDeleteClickListener != null) onDeleteClickListener.onClick(position);
            });
        }
        return convertView;
    }
}
