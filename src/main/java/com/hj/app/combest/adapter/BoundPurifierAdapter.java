/*
 * Binds Pu items to item_bound_pillow rows: the name, an image loaded by Glide from
 * SnoreConstants.deviceName, and an authorized-device label shown when share is 1 and hidden when
 * it is 2.
 */
package com.hj.app.combest.adapter;

import android.app.Activity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.hj.app.combest.R;
import com.hj.app.combest.adapter.base.BaseViewHolder;
import com.hj.app.combest.adapter.base.SimpleAdapter;
import com.hj.app.combest.device.SnoreConstants;
import com.miot.orm.Pu;

import java.util.List;

/**
 * 适配绑定的设备列表
 */
public class BoundPurifierAdapter extends SimpleAdapter<Pu> {

    private static final int layoutResId = R.layout.item_bound_pillow;

    private Activity activity;

    public BoundPurifierAdapter(Activity activity, List<Pu> data) {
        super(activity, layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, Pu item) {
        helper.getTextView(R.id.tv_name).setText(item.getName());
        // Every row loads the same source, whatever the item is.
        Glide.with(activity).load(SnoreConstants.deviceName).into(helper.getImageView(R.id.iv_device));
        // Other share values run neither branch, so the label keeps its previous visibility.
        if (item.getShare() == 1) {
            helper.getTextView(R.id.tv_auth_device).setVisibility(View.VISIBLE);
        } else if (item.getShare() == 2) {
            helper.getTextView(R.id.tv_auth_device).setVisibility(View.GONE);
        }
    }
}
