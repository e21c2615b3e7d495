/*
 * Lists alarm modes and styles each row by the bean's selected flag. A selected row gets
 * color_199ED8 text, a visible iv_select image and a default_cursor_color background. Other rows
 * get black text, a hidden image and a transparent background.
 */
package com.hj.app.combest.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.base.BaseViewHolder;
import com.hj.app.combest.adapter.base.SimpleAdapter;
import com.hj.app.combest.biz.device.bean.BedAlarmModeBean;

import java.util.List;

public class BedAlarmModeAdapter extends SimpleAdapter<BedAlarmModeBean> {

    private static final int layoutResId = R.layout.item_alarm_mode;

    private Context mActivity;

    public BedAlarmModeAdapter(Context activity, List<BedAlarmModeBean> data) {
        super(activity, layoutResId, data);
        mActivity = activity;
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected void convert(BaseViewHolder helper, BedAlarmModeBean item) {
        helper.getTextView(R.id.tv_mode_name).setText(item.getRepeatName());
        // All three properties are set in both states, so a recycled row never keeps the selected
        // styling. GONE also removes the image's space from the layout.
        helper.getTextView(R.id.tv_mode_name).setTextColor(item.isSelected() ? mActivity.getResources().getColor(R.color.color_199ED8) : Color.BLACK);
        helper.getImageView(R.id.iv_select).setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        helper.getView(R.id.container).setBackgroundColor(item.isSelected() ? mActivity.getResources().getColor(R.color.default_cursor_color) : Color.TRANSPARENT);
    }
}
