/*
 * Shows a horizontal row with a back arrow, numbered labels starting at 1 and a forward arrow, and
 * marks one label as the current position. initViews rebuilds the row and sets the start position.
 * The arrows then move the position by one, recolour the labels and report the new position to an
 * OnPositionChooseListener, or show a toast at either end. initViews must run before the forward
 * arrow is tapped, because the label list is created there.
 */
package com.hj.app.combest.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hj.app.combest.R;
import com.hj.app.combest.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

public class ChooseView extends LinearLayout implements View.OnClickListener {

    private List<TextView> textViews;
    private Context mContext;
    private int currentPosition;
    private ImageView presentView;
    private ImageView nextView;
    private OnPositionChooseListener onPositionChooseListener;

    public ChooseView(Context context) {
        super(context);
        init(context);
    }

    public ChooseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChooseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Both arrows are built once here and reused by every initViews call; the padding is 10 pixels
     * on each side.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setPadding(10, 10, 10, 10);
        mContext = context;
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        presentView = new ImageView(context);
        presentView.setImageResource(R.drawable.icon_back_gray);
        presentView.setLayoutParams(layoutParams);
        presentView.setOnClickListener(this);
        nextView = new ImageView(context);
        nextView.setImageResource(R.drawable.icon_right);
        nextView.setLayoutParams(layoutParams);
        nextView.setOnClickListener(this);
    }

    private void cleanViews() {
        removeAllViews();
    }

    public void initViews(int totalCounts) {
        initViews(0, totalCounts);
    }

    /**
     * Removing all children first lets the same arrow views be added again, since addView refuses
     * a child that still has a parent. The position is not checked against totalCounts, so outside
     * 0 to totalCounts - 1 no label turns red. Labels show i + 1, so position 0 reads 1. The
     * listener is not called here.
     */
    public void initViews(int currentPosition, int totalCounts) {
        cleanViews();
        this.currentPosition = currentPosition;
        addView(presentView);
        textViews = new ArrayList<>();
        for (int i = 0; i < totalCounts; i++) {
            TextView textView = new TextView(mContext);
            textView.setText(String.valueOf(i + 1));
            textViews.add(textView);
            addView(textView);
        }
        addView(nextView);
        updateViewChooseState(currentPosition);
    }

    /**
     * When the position is in range exactly one label is red and the rest are gray.
     */
    private void updateViewChooseState(int currentPosition) {
        for (int i = 0; i < textViews.size(); i++) {
            TextView textView = textViews.get(i);
            if (i == currentPosition) {
                textView.setTextColor(Color.RED);
            } else {
                textView.setTextColor(Color.GRAY);
            }
        }
    }

    /**
     * Each tap moves one step, and the listener hears only real moves. With 3 labels at position
     * 2, forward shows the no-more-data toast, and back at 0 shows the already-first toast. With 0
     * labels, forward always toasts, because size - 1 is -1.
     */
    @Override
    public void onClick(View v) {
        if (v == presentView) {
            if (currentPosition == 0) {
                ToastUtil2.show(mContext, "当前已是第一条数据");
            } else {
                updateViewChooseState(--currentPosition);
                if (onPositionChooseListener != null) {
                    onPositionChooseListener.onPositionChoose(currentPosition);
                }
            }
        } else if (v == nextView) {
            if (currentPosition >= textViews.size() - 1) {
                ToastUtil2.show(mContext, "没有更多的数据了");
            } else {
                updateViewChooseState(++currentPosition);
                if (onPositionChooseListener != null) {
                    onPositionChooseListener.onPositionChoose(currentPosition);
                }
            }
        }
    }

    public void setOnPositionChooseListener(OnPositionChooseListener onPositionChooseListener) {
        this.onPositionChooseListener = onPositionChooseListener;
    }

    public interface OnPositionChooseListener {
        void onPositionChoose(int position);
    }
}
