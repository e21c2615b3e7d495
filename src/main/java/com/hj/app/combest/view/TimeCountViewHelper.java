/*
 * Counts down from a millisecond total in one-second steps; on each tick it toggles the view's
 * separator and writes the remaining time into its two digit pairs, by type as in setShowTime. On
 * finish both pairs show 00.
 */
package com.hj.app.combest.view;

import android.os.CountDownTimer;

public class TimeCountViewHelper extends CountDownTimer {
    private String TAG = getClass().getName();

    private TimeCountView timeCountView;

    /**
     * 0：小时为单位： 1：分为单位
     */
    private int type = 0;

    private boolean isShow = false;


    public TimeCountViewHelper(TimeCountView timeCountView, long millisInFuture, int type) {
        super(millisInFuture, 1000);
        this.timeCountView = timeCountView;
        this.type = type;
    }

    @Override
    public void onTick(long leftTimeInMilliseconds) {
        isShow = !isShow;
        timeCountView.setTimeSpot(isShow);
        // Integer division rounds the remaining milliseconds down to whole seconds, so 119999 ms
        // gives 119 seconds and shows 01 59 for type 1.
        int leftTime = (int) (leftTimeInMilliseconds/1000);
        int left_time = leftTime / 3600;
        leftTime = leftTime - (left_time * 3600);
        int right_time = leftTime / 60;
        int right_second = leftTime - (right_time * 60);
        if(type == 0){
            timeCountView.setLeftTime(left_time);
            timeCountView.setRightTime(right_time);
        }else{
            timeCountView.setLeftTime(right_time);
            timeCountView.setRightTime(right_second);
        }
    }

    @Override
    public void onFinish() {
        timeCountView.setLeftTime(0);
        timeCountView.setRightTime(0);
    }
}
