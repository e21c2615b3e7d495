package com.hj.app.combest.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.CheckBox;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.base.BaseViewHolder;
import com.hj.app.combest.adapter.base.SimpleAdapter;
import com.hj.app.combest.biz.device.bean.BedAlarmCustomRepeatBean;

import java.util.List;

/**
 * Checklist of days for a custom alarm repeat.
 */
public class BedAlarmCustomRepeatAdapter extends SimpleAdapter<BedAlarmCustomRepeatBean> {

    private static final int layoutResId = R.layout.item_alarm_custom_repeat;

    public BedAlarmCustomRepeatAdapter(Context activity, List<BedAlarmCustomRepeatBean> data) {
        super(activity, layoutResId, data);
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected void convert(BaseViewHolder helper, BedAlarmCustomRepeatBean item) {
        helper.getTextView(R.id.tv_repeat_name).setText(item.getRepeatName());
        CheckBox checkBox = helper.getCheckBox(R.id.cb_day);
        // The previous bind's listener is cleared and setChecked runs before this bind's listener
        // is attached, so the initial state is not written back as a change.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isSelected());
        // The check state is written back into the bean, so the caller reads the chosen days from
        // the data list rather than from the views.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            item.setSelected(isChecked);
        });
    }
}
