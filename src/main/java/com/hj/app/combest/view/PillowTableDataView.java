/*
 * Shows a night's summary in a fixed layout: the start time, sleep duration as zero-padded hours
 * and minutes derived from the sample count, and the snore and stop counts. updateView is the only
 * entry point and leaves the fields unchanged for null data.
 */
package com.hj.app.combest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.PillowReportData;
import com.hj.app.combest.device.pillow.PillowDataUtil;

public class PillowTableDataView extends LinearLayout {
    private TextView tv_start_time;
    private TextView tv_sleep_hour;
    private TextView tv_sleep_minute;
    private TextView tv_snore_times;
    private TextView tv_stop_times;

    public PillowTableDataView(Context context) {
        super(context);
        initViews(context);
    }

    public PillowTableDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PillowTableDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_pillow_table_data,this);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_sleep_hour = findViewById(R.id.tv_sleep_hour);
        tv_sleep_minute = findViewById(R.id.tv_sleep_minute);
        tv_snore_times = findViewById(R.id.tv_snore_times);
        tv_stop_times = findViewById(R.id.tv_stop_times);
    }

    /**
     * 根据采样次数设置睡眠时长
     */
    private void setSleepTime(int times){
        // Each sample counts as 10 minutes: 45 samples give 450 minutes, shown as "07" hours and
        // "30" minutes.
        int sleepTimeInt = times * 10;
        int hour = sleepTimeInt/60;
        // Values under 10 get a leading zero; larger hours such as 12 print as they are.
        if (hour >= 10){
            tv_sleep_hour.setText(String.valueOf(hour));
        }else{
            tv_sleep_hour.setText("0" + hour);
        }
        int minute = sleepTimeInt % 60;
        if (minute >= 10){
            tv_sleep_minute.setText(String.valueOf(minute));
        }else{
            tv_sleep_minute.setText("0" + minute);
        }
    }

    public void updateView(PillowReportData data){
        if (data != null){
            tv_start_time.setText(PillowDataUtil.formatHourMinute(data.getStartTime()));
            // Duration comes from the number of samples in the list, not from the start and end
            // times.
            setSleepTime(data.getList().size());
            tv_snore_times.setText(String.valueOf(data.getSnoreTimes()));
            tv_stop_times.setText(String.valueOf(data.getStopTimes()));
        }
    }
}
