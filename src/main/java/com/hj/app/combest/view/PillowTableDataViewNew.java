/*
 * Shows one night's pillow report (asleep time, sleep duration, snore and stop counts) and lets
 * the user edit the asleep and awake times through a date-time picker. updateView copies the
 * report's four timestamps into fields that both the display and the edit checks read. A picked
 * time is range-checked against those fields and, if it passes, is only handed to
 * OnTimeChangeListener, so the shown values change only when updateView runs again. Two guide tips
 * hide on first use and post an EventBus event once each, and showGuide sets their starting state.
 */
package com.hj.app.combest.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.PillowReportData;
import com.hj.app.combest.device.pillow.PillowDataUtil;
import com.hj.app.combest.util.DateUtils;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.view.pop.DateAndTimePickerPopWindow;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.Locale;

import app.common.EventType;

public class PillowTableDataViewNew extends LinearLayout implements View.OnClickListener {

    /**
     * Report bounds and the current asleep and awake times are all in epoch milliseconds and
     * copied by updateView; the picker checks in onClick compare against them, and until
     * updateView runs all four are 0.
     */
    private long aWakeTime;
    private long asleepTime;
    private Activity mActivity;
    private OnTimeChangeListener onTimeChangeListener;
    private long startTime;
    private long endTime;
    private TextView tv_sleep_hour;
    private TextView tv_sleep_minute;
    private TextView tv_snore_times;
    private TextView tv_start_time;
    private TextView tv_stop_times;

    private TextView tv_tips_update_asleep_time;
    private TextView tv_tips_update_awake_time;
    /**
     * One-shot flags: once a flag is true the matching hidePop method does nothing, so each guide
     * event is posted at most once until showGuide sets the flag back to false.
     */
    private boolean popUpdateAsleepClicked;
    private boolean popUpdateAwakeClicked;

    public PillowTableDataViewNew(Context context) {
        super(context);
        initViews(context);
    }

    public PillowTableDataViewNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PillowTableDataViewNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Called both from the tip and from ll_asleep, so whichever is tapped first hides the tip and
     * posts the event, and later taps skip both.
     */
    private void hidePopUpdateAsleep() {
        if (!popUpdateAsleepClicked){
            tv_tips_update_asleep_time.setVisibility(GONE);
            popUpdateAsleepClicked = true;
            EventBus.getDefault().post(EventType.PILLOW_POP_UPDATE_ASLEEP);
        }
    }

    private void hidePopUpdateAwake() {
        if (!popUpdateAwakeClicked){
            tv_tips_update_awake_time.setVisibility(GONE);
            popUpdateAwakeClicked = true;
            EventBus.getDefault().post(EventType.PILLOW_POP_UPDATE_AWAKE);
        }
    }

    private void initViews(Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_pillow_table_data_new, this);

        tv_start_time = findViewById(R.id.tv_start_time);
        tv_sleep_hour = findViewById(R.id.tv_sleep_hour);
        tv_sleep_minute = findViewById(R.id.tv_sleep_minute);
        tv_snore_times = findViewById(R.id.tv_snore_times);
        tv_stop_times = findViewById(R.id.tv_stop_times);

        tv_tips_update_asleep_time = findViewById(R.id.tv_tips_update_asleep_time);
        // Tapping a tip only dismisses it; the picker opens only from ll_asleep or ll_awake.
        tv_tips_update_asleep_time.setOnClickListener(v->{
            hidePopUpdateAsleep();
        });

        tv_tips_update_awake_time = findViewById(R.id.tv_tips_update_awake_time);
        tv_tips_update_awake_time.setOnClickListener(v->{
            hidePopUpdateAwake();
        });


        LinearLayout ll_asleep = findViewById(R.id.ll_asleep);
        LinearLayout ll_awake = findViewById(R.id.ll_awake);

        ll_asleep.setOnClickListener(this);
        ll_awake.setOnClickListener(this);
    }

    /**
     * Only the seconds field is checked, not milliseconds, so a time of 07:00:00.500 also counts
     * as having no seconds.
     */
    private boolean isTimeNoSeconds(long time) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.SECOND) == 0;
    }

    /**
     * Converts a count of 10-minute intervals into zero-padded hours and minutes, e.g. 47
     * intervals → 470 min → "07" and "50".
     */
    private void setSleepTime(int intervalNum) {
        int intervalMinutes = intervalNum * 10;
        int hour = intervalMinutes / 60;
        if (hour >= 10)
            tv_sleep_hour.setText(String.valueOf(hour));
        else
            tv_sleep_hour.setText("0" + hour);

        int minute = intervalMinutes % 60;
        if (minute >= 10)
            tv_sleep_minute.setText(String.valueOf(minute));
        else
            tv_sleep_minute.setText("0" + minute);

    }

    /**
     * Pads each part to two digits: 470 → "07" and "50", 5 → "00" and "05"; hours of 100 or more,
     * e.g. 6000 min → "100", are shown as they are.
     */
    private void setSleepTimeByIntervalMinutes(int intervalMinutes) {

        int hour = intervalMinutes / 60;
        if (hour >= 10)
            tv_sleep_hour.setText(String.valueOf(hour));
        else
            tv_sleep_hour.setText("0" + hour);

        int minute = intervalMinutes % 60;
        if (minute >= 10)
            tv_sleep_minute.setText(String.valueOf(minute));
        else
            tv_sleep_minute.setText("0" + minute);

    }

    /**
     * Formats both bounds as month-day hour:minute and shows them in a toast built with mActivity.
     */
    private void showTips(long startTime, long endTime) {
        String timeStart = DateUtils.formatMillis(startTime, "MM-dd HH:mm");
        String timeEnd = DateUtils.formatMillis(endTime, "MM-dd HH:mm");
        ToastUtil2.showToast(mActivity, "请在 \"" + timeStart + "\" 至 \"" + timeEnd + "\" 之间选择");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_asleep:
                hidePopUpdateAsleep();
                // The picker opens at the current asleepTime; a choice equal to it, or one made
                // with no listener set, is dropped without a toast.
                new DateAndTimePickerPopWindow.Builder(mActivity, timeChose -> {
                    if (asleepTime != timeChose && onTimeChangeListener != null) {
                        // Accepted range is (startTime − 60 s, aWakeTime]: with startTime
                        // 22:30:40, 22:30:00 (40 s early) passes but 22:29:40 (exactly 60 s early)
                        // is rejected, as is any time after aWakeTime.
                        if (!((timeChose < startTime && startTime - timeChose >= 60000) || timeChose > aWakeTime)) {
                            onTimeChangeListener.onAsleepTimeChange(timeChose);
                        } else {
                            showTips(startTime, aWakeTime);
                        }
                    }
                })
                        .minYear(2019)
                        .desc("设置入睡时间")
                        .timeChoose(asleepTime)
                        .build()
                        .showPopWin(mActivity);
                break;
            case R.id.ll_awake:
                hidePopUpdateAwake();
                new DateAndTimePickerPopWindow.Builder(mActivity, timeChose -> {
                    if (aWakeTime != timeChose && onTimeChangeListener != null) {
                        // Accepted range is [asleepTime, endTime + 1 s]; a pick up to one second
                        // past endTime still passes.
                        if (timeChose >= asleepTime && timeChose <= endTime + 1000) {
                            onTimeChangeListener.onAwakeTimeChange(timeChose);
                        } else {
                            showTips(asleepTime, endTime);
                        }
                    }
                })
                        .minYear(2019)
                        .desc("设置起床时间")
                        .timeChoose(aWakeTime)
                        .build()
                        .showPopWin(mActivity);
                break;
        }
    }

    /**
     * Pickers and toasts are built with the activity given here, so set it before the rows can be
     * tapped.
     */
    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setOnTimeChangeListener(OnTimeChangeListener onTimeChangeListener) {
        this.onTimeChangeListener = onTimeChangeListener;
    }

    /**
     * Passing false for a flag shows that tip again and lets its event be posted once more.
     */
    public void showGuide(boolean popUpdateAsleepClicked, boolean popUpdateAwakeClicked) {

        this.popUpdateAsleepClicked = popUpdateAsleepClicked;
        this.popUpdateAwakeClicked = popUpdateAwakeClicked;

        tv_tips_update_asleep_time.setVisibility(popUpdateAsleepClicked ? GONE : VISIBLE);
        tv_tips_update_awake_time.setVisibility(popUpdateAwakeClicked ? GONE : VISIBLE);
    }

    /**
     * A null report leaves every field and text as it was.
     */
    public void updateView(PillowReportData data) {

        if (data == null) return;

        startTime = data.getStartTime();
        endTime = data.getEndTime();
        asleepTime = data.getBedTime();
        aWakeTime = data.getAwakeTime();

        // The start label shows the bed time, not the report's startTime.
        tv_start_time.setText(PillowDataUtil.formatHourMinute(asleepTime));
        setSleepTime(asleepTime, aWakeTime);

        tv_snore_times.setText(String.valueOf(data.getSnoreTimes()));
        tv_stop_times.setText(String.valueOf(data.getStopTimes()));
    }

    /**
     * Receives a time only after it passes the range check in onClick; this view's own fields stay
     * unchanged until the next updateView.
     */
    public interface OnTimeChangeListener {

        void onAsleepTimeChange(long asleepTime);

        void onAwakeTimeChange(long aWakeTime);

    }

    /**
     * Duration is floored to whole minutes, then raised by one when only the start has seconds:
     * 23:10:30 to 07:00:00 is 7 h 49 min 30 s → 469 min → 470 → "07" and "50".
     */
    private void setSleepTime(long begin, long end) {

        long timespan = end - begin;
        // A zero or negative span leaves the previous duration text in place.
        if (timespan > 0) {
            int minutes = (int) (timespan / 1000 / 60);

            // An exact-minute span is never rounded up, whatever the seconds of either end.
            if (timespan % 60000 != 0) {
                //开始时间带秒而结束时间不带秒时，分钟数向上进一
                if (!isTimeNoSeconds(begin) && isTimeNoSeconds(end)) {
                    minutes += 1;
                }
            }
            setSleepTimeByIntervalMinutes(minutes);
        }
    }

}
