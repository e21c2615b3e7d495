package com.hj.app.combest.view.chart;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.hj.app.combest.biz.device.bean.PillowReportData;
import com.hj.app.combest.device.pillow.PillowDataUtil;

/**
 * x轴：第 x 个10分钟时段（从1起）开始的时刻 HH:mm，从入睡时间算起
 */
public class TimeAxisValueFormatter extends ValueFormatter {
    private final long firstSlotStart;

    public TimeAxisValueFormatter(PillowReportData data) {
        // Falls back to the start time when no bed time was recorded (0).
        firstSlotStart = data.getBedTime() != 0 ? data.getBedTime() : data.getStartTime();
    }

    @Override
    public String getFormattedValue(float value) {
        // x is 1-based: x=3 gives slot 2, which is 20 minutes after firstSlotStart with 10-minute
        // slots.
        long slot = Math.round(value) - 1;
        return PillowDataUtil.formatHourMinute(firstSlotStart + slot * PillowDataUtil.INTERVAL_MINUTES * 60 * 1000);
    }
}
