/*
 * Lists Wi-Fi scan results, binding each result's network name (SSID) into one row of the
 * item_wifi layout through the SimpleAdapter base class.
 */
package com.hj.app.combest.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.base.BaseViewHolder;
import com.hj.app.combest.adapter.base.SimpleAdapter;

import java.util.List;

public class WifiAdapter extends SimpleAdapter<ScanResult> {
    private static final int layoutResId = R.layout.item_wifi;
    public WifiAdapter(Context context, List<ScanResult> list) {
        super(context, layoutResId, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, ScanResult data) {
        TextView SSID_text = holder.getTextView(R.id.SSID_text);
        SSID_text.setText(data.SSID);
    }
}
