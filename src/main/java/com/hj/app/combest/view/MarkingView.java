/*
 * Compound view that inflates view_marking into itself and shows a numeric score, a tip text, and
 * a RoundProgress driven by the same score.
 */
package com.hj.app.combest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hj.app.combest.R;

public class MarkingView extends RelativeLayout {

    private RoundProgress roundView;
    private TextView tv_score;
    private TextView tv_tip;

    public MarkingView(Context context) {
        super(context);
        init(context);
    }

    public MarkingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MarkingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor runs this, so the three child references are set before setData is called.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_marking, this);
        roundView = findViewById(R.id.roundView);
        tv_score = findViewById(R.id.tv_score);
        tv_tip = findViewById(R.id.tv_tip);
    }

    public void setData(int score , String content){
        tv_score.setText(String.valueOf(score));
        tv_tip.setText(content);
        // On each call, start angle 90 is set before the progress. The score is passed as the
        // progress value with the flag true.
        roundView.setStartAngle(90);
        roundView.setProgress(score,true);
    }

}
