/*
 * Lists discovered Bluetooth devices in the item_found_pillow row layout. convert writes each
 * device's hardware address into tv_name and shows nothing else.
 */
package com.hj.app.combest.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.base.BaseViewHolder;
import com.hj.app.combest.adapter.base.SimpleAdapter;

import java.util.List;

public class FoundBraAdapter extends SimpleAdapter<BluetoothDevice> {

    private static final int layoutResId = R.layout.item_found_pillow;

    public FoundBraAdapter(Activity activity, List<BluetoothDevice> list) {
        super(activity, layoutResId, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, BluetoothDevice bean) {
        TextView tv_name = holder.getTextView(R.id.tv_name);
        // The address is set for every BluetoothDevice, whereas getName can return null.
        tv_name.setText(bean.getAddress());
    }
}
