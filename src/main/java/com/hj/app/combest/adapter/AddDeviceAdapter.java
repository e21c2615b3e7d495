/*
 * Binds each DeviceCategory to an item_device_type row: the category image is loaded by Glide into
 * the device icon and the category name fills the label. The SimpleAdapter base supplies the row
 * holder that convert fills.
 */
package com.hj.app.combest.adapter;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.hj.app.combest.R;
import com.hj.app.combest.adapter.base.BaseViewHolder;
import com.hj.app.combest.adapter.base.SimpleAdapter;
import com.hj.app.combest.biz.device.bean.DeviceCategory;

import java.util.List;

public class AddDeviceAdapter extends SimpleAdapter<DeviceCategory> {

    private static final int layoutResId = R.layout.item_device_type;

    private Activity mActivity;

    public AddDeviceAdapter(Activity activity, List<DeviceCategory> data) {
        super(activity, layoutResId, data);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceCategory info) {
        // Glide is tied to the activity, so a pending load is dropped if the activity is destroyed
        // before it finishes.
        Glide.with(mActivity).load(info.getImg()).into(helper.getImageView(R.id.iv_device));
        helper.getTextView(R.id.tv_device_name).setText(info.getName());
    }
}
