/*
 * Lists usage records, each showing the mode name with "模式" appended and the use time formatted by
 * DateUtils.formatDuration.
 */
package com.hj.app.combest.adapter;

import android.app.Activity;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.base.BaseViewHolder;
import com.hj.app.combest.adapter.base.SimpleAdapter;
import com.hj.app.combest.bean.BraUseRecordItem;
import com.hj.app.combest.util.DateUtils;

import java.util.List;

public class BraUseRecordAdapter extends SimpleAdapter<BraUseRecordItem> {

    private static final int layoutResId = R.layout.item_bra_use_record;

    public BraUseRecordAdapter(Activity activity, List<BraUseRecordItem> data) {
        super(activity, layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BraUseRecordItem item) {
        // A mode name "X" is shown as "X模式".
        helper.getTextView(R.id.tv_mode_name).setText(String.format("%s模式", item.getModeName()));
        helper.getTextView(R.id.tv_use_time).setText(DateUtils.formatDuration(item.getUseTime()));
    }
}
