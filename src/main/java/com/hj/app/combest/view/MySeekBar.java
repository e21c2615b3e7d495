/*
 * SeekBar that draws a number label, temp_str, centred on its thumb. setValue turns a progress
 * value into a level count for one of two modes and stores count times unit as the label. getLevel
 * turns the label back into a level, and getProgress maps a level to a progress. The label reads
 * "0" until setValue is first called.
 */
package com.hj.app.combest.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.hj.app.combest.R;
import com.hj.app.combest.util.DensityUtil;

@SuppressLint("AppCompatCustomView")
public class MySeekBar extends SeekBar {
    public static final int MODE_COUNT_TIME = 1;
    public static final int MODE_STRENGTH_LEVEL = 2;
    String temp_str = "0";
    private Paint paint = new Paint();
    private static final int max_time = 6;
    private static final int max_strength = 7;
    private static final int time_unit = 5;
    private static final int strength_unit = 1;

    /**
     * Divides the current label by the mode's unit. For example, label "15" in MODE_COUNT_TIME
     * gives 3. Any other mode returns 1.
     */
    public int getLevel(int mode) {
        int max = Integer.parseInt(temp_str);
        if (mode == MODE_COUNT_TIME) {
            return max / time_unit;
        } else if (mode == MODE_STRENGTH_LEVEL) {
            return max / strength_unit;
        }
        return 1;
    }

    /**
     * Uses integer arithmetic. With getMax() 100, MODE_COUNT_TIME and level 3: 3*100/6 = 50, minus
     * 1 gives 49.
     */
    public int getProgress(int giveLevel, int mode) {
        int max = 1;
        if (mode == MODE_COUNT_TIME) {
            max = max_time;
        } else if (mode == MODE_STRENGTH_LEVEL) {
            max = max_strength;
        }
        return (int) (giveLevel * getMax() / max) - 1;
    }

    public MySeekBar(Context context) {
        this(context, null);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(getResources().getColor(R.color.green));
        paint.setTextSize(DensityUtil.sp2px(context, 16.0f));
        // The overridden setThumbOffset halves this, so the offset becomes half the thumb width.
        setThumbOffset(getThumb().getIntrinsicWidth());

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        int temp = Integer.parseInt(temp_str);
        Rect bounds = this.getThumb().getBounds();
        if (temp < 10) {
            // The x position is the thumb centre, because the paint aligns text CENTER. The
            // baseline is top minus ascent, plus half the spare height, which centres the text
            // vertically in the thumb bounds.
            canvas.drawText(temp_str, bounds.left + bounds.width() / 2.0f, bounds.top - paint.ascent() + (bounds.height() - (paint.descent() - paint.ascent())) / 2, paint);
        } else {
            canvas.drawText(temp_str, bounds.left + bounds.width() / 2.0f, bounds.top - paint.ascent() + (bounds.height() - (paint.descent() - paint.ascent())) / 2, paint);
        }
        canvas.restore();
    }

    @SuppressLint("NewApi")
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setOnSeekBarChangeListener(
            final OnSeekBarChangeListener listener) {
        // Wraps the caller's listener and forwards each of the three callbacks; a null listener is
        // allowed and simply receives nothing.
        OnSeekBarChangeListener myListener = new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(seekBar);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(seekBar, progress, fromUser);
                }
            }
        };
        super.setOnSeekBarChangeListener(myListener);
    }

    @Override
    public void setThumbOffset(int thumbOffset) {
        // Any offset given is halved before it reaches SeekBar.
        super.setThumbOffset(thumbOffset / 2);
    }

    public void setValue(int value, int mode) {
        int max = 1;
        int level = 1;
        if (mode == MODE_COUNT_TIME) {
            max = max_time;
            level = time_unit;
        } else if (mode == MODE_STRENGTH_LEVEL) {
            max = max_strength;
            level = strength_unit;
        }
        // With getMax() 100 in MODE_COUNT_TIME: value 0 gives count 1 and label "5"; value 50
        // gives count 4 and label "20"; value 100 gives count 7, clamped to 6, and label "30".
        // MODE_STRENGTH_LEVEL thus yields labels 1 to 7.
        int count = (int) (value * max / getMax()) + 1;
        if (count == max + 1)
            count = max;

        temp_str = String.valueOf(count * level);
        // Redraws so onDraw paints the new label.
        this.invalidate();
    }

}
