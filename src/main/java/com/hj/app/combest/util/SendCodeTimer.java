/*
 * Runs a 60-second countdown on a button in 1-second ticks, showing the seconds left and blocking
 * clicks, then restores the resend text and clickability at the end; CountDownTimer's start()
 * begins it.
 */
package com.hj.app.combest.util;

import android.os.CountDownTimer;
import android.widget.Button;

public class SendCodeTimer extends CountDownTimer {

    //倒计时的总时间  60秒
    private static final long TOTAL_MILLIS = 60000;
    //时间间隔  1秒
    private static final long INTERVAL_MILLIS = 1000;
    private Button button;


    public SendCodeTimer(Button button) {
        super(TOTAL_MILLIS, INTERVAL_MILLIS);
        this.button = button;
    }

    //停止倒计时后的操作
    @Override
    public void onFinish() {
        button.setText("重新发送");
        button.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        // Integer division truncates, so 59999 ms left shows 59.
        button.setText(millisUntilFinished / 1000 + "秒后重发");
    }
}
