/*
 * Binds devices to item_bound_pillow rows: the product name, the type icon loaded by Glide, and an
 * authorized-device label. The label is shown for the AUTH_USER user type and hidden for
 * BIND_USER.
 */
package com.hj.app.combest.adapter;

import android.app.Activity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.hj.app.combest.R;
import com.hj.app.combest.adapter.base.BaseViewHolder;
import com.hj.app.combest.adapter.base.SimpleAdapter;
import com.hj.app.combest.biz.device.bean.Device;

import java.util.List;

/**
 * 适配绑定的设备列表
 */
public class BoundBraAdapter extends SimpleAdapter<Device> {

    private static final int layoutResId = R.layout.item_bound_pillow;

    private Activity activity;

    public BoundBraAdapter(Activity activity, List<Device> data) {
        super(activity, layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, Device item) {
        helper.getTextView(R.id.tv_name).setText(item.getProductName());
        // getType must not return null here.
        Glide.with(activity).load(item.getType().getIcon()).into(helper.getImageView(R.id.iv_device));
        // For any other user type, including null, neither branch runs and the label keeps the
        // visibility left by the layout or an earlier bind.
        if ("AUTH_USER".equals(item.getUserType())) {
            helper.getTextView(R.id.tv_auth_device).setVisibility(View.VISIBLE);
        } else if ("BIND_USER".equals(item.getUserType())) {
            helper.getTextView(R.id.tv_auth_device).setVisibility(View.GONE);
        }
    }
}
