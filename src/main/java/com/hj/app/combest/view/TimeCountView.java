/*
 * Shows a time on two pairs of digit images with a separator text between them, built from an
 * inflated layout, and can either show a fixed time once or run a live countdown. setShowTime and
 * the countdown helper's tick both take a total in seconds, split it into hours, minutes and
 * seconds, and by type send either hours and minutes or minutes and seconds to the left and right
 * pairs. setTimeIV turns a number from 0 to 99 into its tens and ones digit images, and any other
 * number shows 00. startTimeCount and stopTimeCount share one helper field, so a new countdown
 * first cancels the one before it.
 */
package com.hj.app.combest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hj.app.combest.R;

/**
 * Both constructors call init after the superclass constructor, so the four digit images and the
 * separator exist before any public setter runs; every setter relies on that lookup having found
 * them.
 */
public class TimeCountView extends LinearLayout {
    /**
     * time_1_iv and time_2_iv are the tens and ones images of the left pair, and time_3_iv and
     * time_4_iv those of the right pair, as wired in setLeftTime and setRightTime.
     */
    private ImageView time_1_iv;
    private ImageView time_2_iv;
    private ImageView time_3_iv;
    private ImageView time_4_iv;
    /**
     * The separator between the two pairs; setTimeSpot only changes its visibility and never its
     * text.
     */
    private TextView time_second_tv;
    private Context context;
    /**
     * The countdown that is currently running, or null before the first startTimeCount and after
     * stopTimeCount.
     */
    private TimeCountViewHelper timeCountViewHelper;

    /**
     * Used when the view is created in code; it runs the same init as the XML constructor below.
     */
    public TimeCountView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Used when the view is inflated from XML, with attrs passed on to LinearLayout.
     */
    public TimeCountView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init(){
        // Passing this as the root attaches the layout's children to this view and returns this
        // view, so initView searches this view's own children.
        View view = View.inflate(getContext(), R.layout.time_count_view, this);
        initView(view);
    }

    private void initView(View view) {
        // The casts assume the layout has these ids with these widget types; if an id is missing
        // the field stays null, and the first setter that uses it throws a NullPointerException.
        time_1_iv = (ImageView) view.findViewById(R.id.time_1_iv);
        time_2_iv = (ImageView) view.findViewById(R.id.time_2_iv);
        time_3_iv = (ImageView) view.findViewById(R.id.time_3_iv);
        time_4_iv = (ImageView) view.findViewById(R.id.time_4_iv);
        time_second_tv = (TextView) view.findViewById(R.id.time_second_tv);
    }

    /**
     * The switch puts the tens digit on left_iv and the ones digit on right_iv, which for 0 to 99
     * is time / 10 and time % 10; for example 47 gives time_4 on the left and time_7 on the right.
     */
    private void setTimeIV(int time, ImageView left_iv, ImageView right_iv){
        switch (time){
            // For 0 to 9 the left image is always time_0, so single digits keep a leading zero,
            // for example 5 shows as 05.
            case 0:
                left_iv.setImageResource(R.drawable.time_0);
                right_iv.setImageResource(R.drawable.time_0);
                break;
            case 1:
                left_iv.setImageResource(R.drawable.time_0);
                right_iv.setImageResource(R.drawable.time_1);
                break;
            case 2:
                left_iv.setImageResource(R.drawable.time_0);
                right_iv.setImageResource(R.drawable.time_2);
                break;
            case 3:
                left_iv.setImageResource(R.drawable.time_0);
                right_iv.setImageResource(R.drawable.time_3);
                break;
            case 4:
                left_iv.setImageResource(R.drawable.time_0);
                right_iv.setImageResource(R.drawable.time_4);
                break;
            case 5:
                left_iv.setImageResource(R.drawable.time_0);
                right_iv.setImageResource(R.drawable.time_5);
                break;
            case 6:
                left_iv.setImageResource(R.drawable.time_0);
                right_iv.setImageResource(R.drawable.time_6);
                break;
            case 7:
                left_iv.setImageResource(R.drawable.time_0);
                right_iv.setImageResource(R.drawable.time_7);
                break;
            case 8:
                left_iv.setImageResource(R.drawable.time_0);
                right_iv.setImageResource(R.drawable.time_8);
                break;
            case 9:
                left_iv.setImageResource(R.drawable.time_0);
                right_iv.setImageResource(R.drawable.time_9);
                break;
            case 10:
                left_iv.setImageResource(R.drawable.time_1);
                right_iv.setImageResource(R.drawable.time_0);
                break;
            case 11:
                left_iv.setImageResource(R.drawable.time_1);
                right_iv.setImageResource(R.drawable.time_1);
                break;
            case 12:
                left_iv.setImageResource(R.drawable.time_1);
                right_iv.setImageResource(R.drawable.time_2);
                break;
            case 13:
                left_iv.setImageResource(R.drawable.time_1);
                right_iv.setImageResource(R.drawable.time_3);
                break;
            case 14:
                left_iv.setImageResource(R.drawable.time_1);
                right_iv.setImageResource(R.drawable.time_4);
                break;
            case 15:
                left_iv.setImageResource(R.drawable.time_1);
                right_iv.setImageResource(R.drawable.time_5);
                break;
            case 16:
                left_iv.setImageResource(R.drawable.time_1);
                right_iv.setImageResource(R.drawable.time_6);
                break;
            case 17:
                left_iv.setImageResource(R.drawable.time_1);
                right_iv.setImageResource(R.drawable.time_7);
                break;
            case 18:
                left_iv.setImageResource(R.drawable.time_1);
                right_iv.setImageResource(R.drawable.time_8);
                break;
            case 19:
                left_iv.setImageResource(R.drawable.time_1);
                right_iv.setImageResource(R.drawable.time_9);
                break;
            case 20:
                left_iv.setImageResource(R.drawable.time_2);
                right_iv.setImageResource(R.drawable.time_0);
                break;
            case 21:
                left_iv.setImageResource(R.drawable.time_2);
                right_iv.setImageResource(R.drawable.time_1);
                break;
            case 22:
                left_iv.setImageResource(R.drawable.time_2);
                right_iv.setImageResource(R.drawable.time_2);
                break;
            case 23:
                left_iv.setImageResource(R.drawable.time_2);
                right_iv.setImageResource(R.drawable.time_3);
                break;
            case 24:
                left_iv.setImageResource(R.drawable.time_2);
                right_iv.setImageResource(R.drawable.time_4);
                break;
            case 25:
                left_iv.setImageResource(R.drawable.time_2);
                right_iv.setImageResource(R.drawable.time_5);
                break;
            case 26:
                left_iv.setImageResource(R.drawable.time_2);
                right_iv.setImageResource(R.drawable.time_6);
                break;
            case 27:
                left_iv.setImageResource(R.drawable.time_2);
                right_iv.setImageResource(R.drawable.time_7);
                break;
            case 28:
                left_iv.setImageResource(R.drawable.time_2);
                right_iv.setImageResource(R.drawable.time_8);
                break;
            case 29:
                left_iv.setImageResource(R.drawable.time_2);
                right_iv.setImageResource(R.drawable.time_9);
                break;
            case 30:
                left_iv.setImageResource(R.drawable.time_3);
                right_iv.setImageResource(R.drawable.time_0);
                break;
            case 31:
                left_iv.setImageResource(R.drawable.time_3);
                right_iv.setImageResource(R.drawable.time_1);
                break;
            case 32:
                left_iv.setImageResource(R.drawable.time_3);
                right_iv.setImageResource(R.drawable.time_2);
                break;
            case 33:
                left_iv.setImageResource(R.drawable.time_3);
                right_iv.setImageResource(R.drawable.time_3);
                break;
            case 34:
                left_iv.setImageResource(R.drawable.time_3);
                right_iv.setImageResource(R.drawable.time_4);
                break;
            case 35:
                left_iv.setImageResource(R.drawable.time_3);
                right_iv.setImageResource(R.drawable.time_5);
                break;
            case 36:
                left_iv.setImageResource(R.drawable.time_3);
                right_iv.setImageResource(R.drawable.time_6);
                break;
            case 37:
                left_iv.setImageResource(R.drawable.time_3);
                right_iv.setImageResource(R.drawable.time_7);
                break;
            case 38:
                left_iv.setImageResource(R.drawable.time_3);
                right_iv.setImageResource(R.drawable.time_8);
                break;
            case 39:
                left_iv.setImageResource(R.drawable.time_3);
                right_iv.setImageResource(R.drawable.time_9);
                break;
            case 40:
                left_iv.setImageResource(R.drawable.time_4);
                right_iv.setImageResource(R.drawable.time_0);
                break;
            case 41:
                left_iv.setImageResource(R.drawable.time_4);
                right_iv.setImageResource(R.drawable.time_1);
                break;
            case 42:
                left_iv.setImageResource(R.drawable.time_4);
                right_iv.setImageResource(R.drawable.time_2);
                break;
            case 43:
                left_iv.setImageResource(R.drawable.time_4);
                right_iv.setImageResource(R.drawable.time_3);
                break;
            case 44:
                left_iv.setImageResource(R.drawable.time_4);
                right_iv.setImageResource(R.drawable.time_4);
                break;
            case 45:
                left_iv.setImageResource(R.drawable.time_4);
                right_iv.setImageResource(R.drawable.time_5);
                break;
            case 46:
                left_iv.setImageResource(R.drawable.time_4);
                right_iv.setImageResource(R.drawable.time_6);
                break;
            case 47:
                left_iv.setImageResource(R.drawable.time_4);
                right_iv.setImageResource(R.drawable.time_7);
                break;
            case 48:
                left_iv.setImageResource(R.drawable.time_4);
                right_iv.setImageResource(R.drawable.time_8);
                break;
            case 49:
                left_iv.setImageResource(R.drawable.time_4);
                right_iv.setImageResource(R.drawable.time_9);
                break;
            case 50:
                left_iv.setImageResource(R.drawable.time_5);
                right_iv.setImageResource(R.drawable.time_0);
                break;
            case 51:
                left_iv.setImageResource(R.drawable.time_5);
                right_iv.setImageResource(R.drawable.time_1);
                break;
            case 52:
                left_iv.setImageResource(R.drawable.time_5);
                right_iv.setImageResource(R.drawable.time_2);
                break;
            case 53:
                left_iv.setImageResource(R.drawable.time_5);
                right_iv.setImageResource(R.drawable.time_3);
                break;
            case 54:
                left_iv.setImageResource(R.drawable.time_5);
                right_iv.setImageResource(R.drawable.time_4);
                break;
            case 55:
                left_iv.setImageResource(R.drawable.time_5);
                right_iv.setImageResource(R.drawable.time_5);
                break;
            case 56:
                left_iv.setImageResource(R.drawable.time_5);
                right_iv.setImageResource(R.drawable.time_6);
                break;
            case 57:
                left_iv.setImageResource(R.drawable.time_5);
                right_iv.setImageResource(R.drawable.time_7);
                break;
            case 58:
                left_iv.setImageResource(R.drawable.time_5);
                right_iv.setImageResource(R.drawable.time_8);
                break;
            case 59:
                left_iv.setImageResource(R.drawable.time_5);
                right_iv.setImageResource(R.drawable.time_9);
                break;
            case 60:
                left_iv.setImageResource(R.drawable.time_6);
                right_iv.setImageResource(R.drawable.time_0);
                break;
            case 61:
                left_iv.setImageResource(R.drawable.time_6);
                right_iv.setImageResource(R.drawable.time_1);
                break;
            case 62:
                left_iv.setImageResource(R.drawable.time_6);
                right_iv.setImageResource(R.drawable.time_2);
                break;
            case 63:
                left_iv.setImageResource(R.drawable.time_6);
                right_iv.setImageResource(R.drawable.time_3);
                break;
            case 64:
                left_iv.setImageResource(R.drawable.time_6);
                right_iv.setImageResource(R.drawable.time_4);
                break;
            case 65:
                left_iv.setImageResource(R.drawable.time_6);
                right_iv.setImageResource(R.drawable.time_5);
                break;
            case 66:
                left_iv.setImageResource(R.drawable.time_6);
                right_iv.setImageResource(R.drawable.time_6);
                break;
            case 67:
                left_iv.setImageResource(R.drawable.time_6);
                right_iv.setImageResource(R.drawable.time_7);
                break;
            case 68:
                left_iv.setImageResource(R.drawable.time_6);
                right_iv.setImageResource(R.drawable.time_8);
                break;
            case 69:
                left_iv.setImageResource(R.drawable.time_6);
                right_iv.setImageResource(R.drawable.time_9);
                break;
            case 70:
                left_iv.setImageResource(R.drawable.time_7);
                right_iv.setImageResource(R.drawable.time_0);
                break;
            case 71:
                left_iv.setImageResource(R.drawable.time_7);
                right_iv.setImageResource(R.drawable.time_1);
                break;
            case 72:
                left_iv.setImageResource(R.drawable.time_7);
                right_iv.setImageResource(R.drawable.time_2);
                break;
            case 73:
                left_iv.setImageResource(R.drawable.time_7);
                right_iv.setImageResource(R.drawable.time_3);
                break;
            case 74:
                left_iv.setImageResource(R.drawable.time_7);
                right_iv.setImageResource(R.drawable.time_4);
                break;
            case 75:
                left_iv.setImageResource(R.drawable.time_7);
                right_iv.setImageResource(R.drawable.time_5);
                break;
            case 76:
                left_iv.setImageResource(R.drawable.time_7);
                right_iv.setImageResource(R.drawable.time_6);
                break;
            case 77:
                left_iv.setImageResource(R.drawable.time_7);
                right_iv.setImageResource(R.drawable.time_7);
                break;
            case 78:
                left_iv.setImageResource(R.drawable.time_7);
                right_iv.setImageResource(R.drawable.time_8);
                break;
            case 79:
                left_iv.setImageResource(R.drawable.time_7);
                right_iv.setImageResource(R.drawable.time_9);
                break;
            case 80:
                left_iv.setImageResource(R.drawable.time_8);
                right_iv.setImageResource(R.drawable.time_0);
                break;
            case 81:
                left_iv.setImageResource(R.drawable.time_8);
                right_iv.setImageResource(R.drawable.time_1);
                break;
            case 82:
                left_iv.setImageResource(R.drawable.time_8);
                right_iv.setImageResource(R.drawable.time_2);
                break;
            case 83:
                left_iv.setImageResource(R.drawable.time_8);
                right_iv.setImageResource(R.drawable.time_3);
                break;
            case 84:
                left_iv.setImageResource(R.drawable.time_8);
                right_iv.setImageResource(R.drawable.time_4);
                break;
            case 85:
                left_iv.setImageResource(R.drawable.time_8);
                right_iv.setImageResource(R.drawable.time_5);
                break;
            case 86:
                left_iv.setImageResource(R.drawable.time_8);
                right_iv.setImageResource(R.drawable.time_6);
                break;
            case 87:
                left_iv.setImageResource(R.drawable.time_8);
                right_iv.setImageResource(R.drawable.time_7);
                break;
            case 88:
                left_iv.setImageResource(R.drawable.time_8);
                right_iv.setImageResource(R.drawable.time_8);
                break;
            case 89:
                left_iv.setImageResource(R.drawable.time_8);
                right_iv.setImageResource(R.drawable.time_9);
                break;
            case 90:
                left_iv.setImageResource(R.drawable.time_9);
                right_iv.setImageResource(R.drawable.time_0);
                break;
            case 91:
                left_iv.setImageResource(R.drawable.time_9);
                right_iv.setImageResource(R.drawable.time_1);
                break;
            case 92:
                left_iv.setImageResource(R.drawable.time_9);
                right_iv.setImageResource(R.drawable.time_2);
                break;
            case 93:
                left_iv.setImageResource(R.drawable.time_9);
                right_iv.setImageResource(R.drawable.time_3);
                break;
            case 94:
                left_iv.setImageResource(R.drawable.time_9);
                right_iv.setImageResource(R.drawable.time_4);
                break;
            case 95:
                left_iv.setImageResource(R.drawable.time_9);
                right_iv.setImageResource(R.drawable.time_5);
                break;
            case 96:
                left_iv.setImageResource(R.drawable.time_9);
                right_iv.setImageResource(R.drawable.time_6);
                break;
            case 97:
                left_iv.setImageResource(R.drawable.time_9);
                right_iv.setImageResource(R.drawable.time_7);
                break;
            case 98:
                left_iv.setImageResource(R.drawable.time_9);
                right_iv.setImageResource(R.drawable.time_8);
                break;
            case 99:
                left_iv.setImageResource(R.drawable.time_9);
                right_iv.setImageResource(R.drawable.time_9);
                break;
            // Negative values and values of 100 or more fall here and show 00, with no truncation;
            // for example setShowTime with 6000 minutes and type 0 gives 100 hours, and the left
            // pair shows 00.
            default:
                left_iv.setImageResource(R.drawable.time_0);
                right_iv.setImageResource(R.drawable.time_0);
                break;
        }
    }

    /**
     * Writes a value to the left pair, tens on time_1_iv and ones on time_2_iv; whether it means
     * hours or minutes depends on the type the caller used.
     */
    public void setLeftTime(int time){
        setTimeIV(time, time_1_iv, time_2_iv);
    }

    /**
     * Writes a value to the right pair, tens on time_3_iv and ones on time_4_iv; it holds minutes
     * for type 0 and seconds otherwise.
     */
    public void setRightTime(int time){
        setTimeIV(time, time_3_iv, time_4_iv);
    }

    /**
     * 根据时间和类型设置显示时间
     * @param time 时间 类型为0时单位：分，否则单位：秒
     * @param type 类型
     */
    public void setShowTime(long time, int type){
        // Type 0 turns minutes into seconds, so the same split below works for both types; for
        // example 90 minutes becomes 5400 seconds.
        if(type == 0){
            time = time * 60;
        }
        // Integer division gives whole hours, and the rest is then split into minutes and seconds;
        // 5400 seconds gives 1 hour, 1800 seconds left, 30 minutes and 0 seconds, so type 0 shows
        // 01 30.
        int left_time = (int) (time / 3600);
        // Removes the whole hours, so time now holds only the seconds below one hour, from 0 to
        // 3599 for a non-negative input.
        time = time - (left_time * 3600);
        int right_time = (int) (time / 60);
        // The seconds left after whole minutes; for type 1 with 125 seconds this gives 2 minutes
        // and 5 seconds, so the display shows 02 05.
        int right_second = (int) (time - (right_time * 60));
        // Type 0 shows hours and minutes and drops the seconds, which are always 0 here because
        // the input was whole minutes; any other type shows minutes and seconds.
        if(type == 0){
            setLeftTime(left_time);
            setRightTime(right_time);
        }else{
            setLeftTime(right_time);
            setRightTime(right_second);
        }
    }

    /**
     * The helper calls this on every one-second tick with a value that flips each time, so the
     * separator blinks; INVISIBLE keeps its space in the layout, so the digit images do not shift
     * while it blinks.
     */
    public void setTimeSpot(boolean isShow){
        if(isShow){
            time_second_tv.setVisibility(View.VISIBLE);
        }else{
            time_second_tv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     *
     * @param time 时间 类型为0时单位：分，否则单位：秒
     * @param type 0：小时为单位 1：分为单位
     */
    public void startTimeCount(long time, int type){
        // Uses the same minutes-to-seconds step as setShowTime, and the helper is then given
        // milliseconds through time*1000; for example 2 minutes with type 0 gives 120 seconds and
        // 120000 ms.
        if(type == 0){
            time = time * 60;
        }
        // Each call cancels the countdown still running, if any, then creates a new helper and stores
        // it in timeCountViewHelper. It is started right away, and the first tick arrives straight
        // after start.
        if(timeCountViewHelper != null){
            timeCountViewHelper.cancel();
        }
        // The helper gets this view so that each tick calls back into setTimeSpot, setLeftTime and
        // setRightTime, and it gets the same type so it splits the time by the same rule as
        // setShowTime.
        timeCountViewHelper = new TimeCountViewHelper(this, time*1000, type);
        timeCountViewHelper.start();
    }

    /**
     * Resets the display to 00 00 and then cancels the timer, if one was started, so no further
     * ticks overwrite the zeros. The field is null afterwards.
     */
    public void stopTimeCount(){
        setLeftTime(0);
        setRightTime(0);
        if(timeCountViewHelper != null){
            timeCountViewHelper.cancel();
        }
        timeCountViewHelper = null;
    }
}
