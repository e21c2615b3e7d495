/*
 * A three-wheel picker for a 12-hour time (morning/afternoon, hours 01–12, minutes 00–59) that
 * converts to and from 24-hour "HH:mm" text. The loop listeners copy each wheel's selected index
 * into a position field. get24HourTime reads those fields, and initTime sets them from a string
 * and moves the wheels to match.
 */
package com.hj.app.combest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bruce.pickerview.LoopView;
import com.hj.app.combest.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmTimePickerView extends LinearLayout {

    private static final int LOOP_TEXT_SIZE = 25;
    private LoopView picker_morning_or_afternoon,picker_hour, picker_minute;
    private List<String> morningList = new ArrayList<>();
    private List<String> hourList = new ArrayList<>();
    private List<String> minuteList = new ArrayList<>();

    /**
     * These are list indexes, not clock values: hourPosition 0 means "01" and 11 means "12".
     * minutePosition equals the minute.
     */
    private int morningPosition,hourPosition,minutePosition;

    public AlarmTimePickerView(Context context) {
        super(context);
        init(context);
    }

    public AlarmTimePickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlarmTimePickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_alarm_time_picker, this);
        initViews();
    }

    private void initViews() {
        picker_morning_or_afternoon = findViewById(R.id.picker_morning_or_afternoon);
        picker_morning_or_afternoon.setTextSize(LOOP_TEXT_SIZE);
        picker_morning_or_afternoon.setCanLoop(false);
        picker_morning_or_afternoon.setLoopListener(item -> {
            morningPosition = item;
        });

        picker_hour = findViewById(R.id.picker_hour);
        picker_hour.setTextSize(LOOP_TEXT_SIZE);
        picker_hour.setCanLoop(true);
        picker_hour.setLoopListener(item -> {
            Log.d("测试闹钟小时滚动", "当前小时的位置 = " + item);
            // Scrolling between index 10 ("11") and 11 ("12") in either direction flips the
            // morning/afternoon wheel, as on a clock. For example, afternoon 11 rolled to 12
            // becomes morning 12, which is midnight.
            if ((hourPosition == 10 && item == 11) || (hourPosition == 11 && item == 10)) {
                morningPosition = morningPosition == 0 ? 1 : 0;
                picker_morning_or_afternoon.setInitPosition(morningPosition);
            }
            hourPosition = item;

        });

        picker_minute = findViewById(R.id.picker_minute);
        picker_minute.setTextSize(LOOP_TEXT_SIZE);
        picker_minute.setCanLoop(true);
        picker_minute.setLoopListener(item -> {
            minutePosition = item;

        });

        initPickerViews();
    }

    private void initPickerViews() {
        morningList.add("上午");
        morningList.add("下午");
        for (int i = 1; i <= 12; i++) {
            hourList.add(format2LenStr(i));
        }
        for (int i = 0; i < 60; i++) {
            minuteList.add(format2LenStr(i));
        }
        picker_morning_or_afternoon.setDataList(morningList);
        // All positions start at 0, so the wheels show morning 01:00 until initTime is called.
        picker_morning_or_afternoon.setInitPosition(morningPosition);
        picker_hour.setDataList(hourList);
        picker_hour.setInitPosition(hourPosition);
        picker_minute.setDataList(minuteList);
        picker_minute.setInitPosition(minutePosition);
    }

    //整数不满2位补0，如3->03
    private String format2LenStr(int num) {
        return (num < 10) ? "0" + num : String.valueOf(num);
    }

    /**
     * Traced examples: morning with "12" gives "00:mm"; afternoon with "03" (index 2) gives 2+1+12
     * = 15; afternoon with "12" and any morning hour fall through to the list text, giving "12"
     * or, for example, "03".
     */
    public String get24HourTime(){
        //上午并且是12点
        if(morningPosition == 0 && hourPosition == 11){
            return "00:" + minuteList.get(minutePosition);
        }
        //下午,并且当前位置不为11
        else if(morningPosition == 1 && hourPosition != 11){
            return (hourPosition + 1 + 12) + ":" + minuteList.get(minutePosition);
        }

        return   hourList.get(hourPosition) + ":" + minuteList.get(minutePosition);
    }

    /**
     * Expects "hour:minute" with a 24-hour hour. For example, "15:30" gives afternoon, hour index
     * 2 and minute 30; "00:05" gives morning and index 11; "12:00" gives afternoon and index 11.
     */
    public void initTime(String time){
        String[] split = time.split(":");
        int newHour = Integer.parseInt(split[0]);
        int newMinute = Integer.parseInt(split[1]);
        if(newHour < 12){
            //上午
            morningPosition = 0;
            //当12点的时候
            if(newHour == 0){
                hourPosition = 11;
            }else{
                hourPosition = newHour - 1;
            }
        }else{
            morningPosition = 1;
            //当12点的时候
            if(newHour == 12){
                hourPosition = newHour - 1;
            }else{
                hourPosition = newHour - 1 - 12;
            }
        }
        minutePosition = newMinute;

        picker_morning_or_afternoon.setInitPosition(morningPosition);
        picker_hour.setInitPosition(hourPosition);
        picker_minute.setInitPosition(minutePosition);
    }

}
