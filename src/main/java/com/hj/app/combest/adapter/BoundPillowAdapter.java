/*
 * Binds each device to an item_bound_pillow row, showing the product name and loading the device
 * type's icon with Glide. No authorization label is touched here.
 */
package com.hj.app.combest.adapter;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.hj.app.combest.R;
import com.hj.app.combest.adapter.base.BaseViewHolder;
import com.hj.app.combest.adapter.base.SimpleAdapter;
import com.hj.app.combest.biz.device.bean.Device;

import java.util.List;

/**
 * 适配绑定的设备列表
 */
public class BoundPillowAdapter extends SimpleAdapter<Device> {

    private static final int layoutResId = R.layout.item_bound_pillow;

    private Activity activity;

    public BoundPillowAdapter(Activity activity, List<Device> data) {
        super(activity, layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, Device item) {
        helper.getTextView(R.id.tv_name).setText(item.getProductName());
        // The icon comes from the device's type, which must not be null.
        Glide.with(activity).load(item.getType().getIcon()).into(helper.getImageView(R.id.iv_device));
    }
}
