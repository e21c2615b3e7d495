/*
 * Shows alarms as rows with a 12-hour time, a morning/afternoon label, an on/off switch and a
 * status line. Enabled alarms show RepeatUtils' repeat description and countdown. Disabled ones
 * show "未开启" with all three texts in grey. Because rows are recycled, each bind first restores
 * every text's original color, which is cached on its TextView, and only then may turn it grey.
 * Switch taps are forwarded with the item and position to OnSwitchClickListener, which has to be
 * set before a switch is tapped.
 */
package com.hj.app.combest.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.base.BaseViewHolder;
import com.hj.app.combest.adapter.base.SimpleAdapter;
import com.hj.app.combest.biz.device.bean.BedAlarmBean;
import com.hj.app.combest.view.CustomSwitch;

import java.util.List;

import app.util.RepeatUtils;

public class BedAlarmAdapter extends SimpleAdapter<BedAlarmBean> {

    private static final int layoutResId = R.layout.item_alarm;

    private OnSwitchClickListener onSwitchClickListener;

    public void setOnSwitchClickListener(OnSwitchClickListener onSwitchClickListener) {
        this.onSwitchClickListener = onSwitchClickListener;
    }

    public BedAlarmAdapter(Activity activity, List<BedAlarmBean> data) {
        super(activity, layoutResId, data);
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected void convert(BaseViewHolder helper, BedAlarmBean item) {
        // Position is captured at bind time and handed to the switch listener together with the
        // item.
        int pos = helper.getAdapterPosition();
        String clock = item.getClock();
        // The hour is the part before the colon and the minutes text is kept as is. "14:05" shows
        // "2:05" and 下午, "09:30" shows "9:30" and 上午, and "12:00" shows "0:00" and 下午.
        String[] split = clock.split(":");
        int hour = Integer.parseInt(split[0]);
        helper.getTextView(R.id.tv_alarm_set_time).setText(String.format("%d:%s", hour % 12, split[1]));
        helper.getTextView(R.id.tv_morning_or_afternoon).setText(hour / 12 == 0 ? "上午" : "下午");
        boolean isOpen = item.getOpen() == 1;
        CustomSwitch switchCompat = (CustomSwitch) helper.getView(R.id.switch_alarm);
        switchCompat.setChecked(isOpen);
        // The listener field is read when the switch is tapped, not when the row is bound.
        switchCompat.setOnClickListener(v -> {
            onSwitchClickListener.onSwitchClick(item, pos);
        });
        // Colors are restored before the branch because a recycled row may still be grey from a
        // disabled alarm it showed earlier.
        resetTextColor(helper.getTextView(R.id.tv_alarm_remain_time));
        resetTextColor(helper.getTextView(R.id.tv_alarm_set_time));
        resetTextColor(helper.getTextView(R.id.tv_morning_or_afternoon));
        if (isOpen) {
            int repeatType = item.getRepeatType();
            String customRepeat = item.getCustomRepeat();
            long date = item.getAlarmDate();
            String repeat = RepeatUtils.describeRepeat(repeatType, customRepeat);
            String desc = RepeatUtils.formatCountdown(date);
            // 设置闹钟重复
            helper.getTextView(R.id.tv_alarm_remain_time).setText(repeat + "| " + desc);
        } else {
            helper.getTextView(R.id.tv_alarm_remain_time).setText("未开启");
            int secondaryTextColor = Color.GRAY;
            helper.getTextView(R.id.tv_alarm_remain_time).setTextColor(secondaryTextColor);
            helper.getTextView(R.id.tv_alarm_set_time).setTextColor(secondaryTextColor);
            helper.getTextView(R.id.tv_morning_or_afternoon).setTextColor(secondaryTextColor);
        }
    }

    /**
     * The first time a TextView passes through here, its current colors (those from the layout)
     * are stored in a tag keyed by R.id.tv_alarm_set_time. Later calls restore that stored value.
     * This works only because convert calls it before any grey is applied.
     */
    private static void resetTextColor(TextView textView) {
        ColorStateList original = (ColorStateList) textView.getTag(R.id.tv_alarm_set_time);
        if (original == null) {
            original = textView.getTextColors();
            textView.setTag(R.id.tv_alarm_set_time, original);
        }
        textView.setTextColor(original);
    }

    public interface OnSwitchClickListener {
        void onSwitchClick(BedAlarmBean item, int pos);
    }
}
