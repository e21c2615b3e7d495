/* Stand-in for MarqueeView (com.sunfusheng.marqueeview, not served): shows a notice line by line, each line sliding up in turn. */
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class MarqueeView extends ViewFlipper {
    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    private static final int INTERVAL_MS = 3000;
    private static final int ANIMATION_MS = 500;

    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    /**
     * Only the context reaches the view here, so interval, animation, text size and colour stay
     * fixed; the library's MarqueeView reads them from its XML attributes.
     */
    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL_MS);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIMATION_MS);
        return animation;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Splits the text into lines as wide as this view and flips through them; one line stays put. */
    public void startWithText(final String text) {
        if (getWidth() == 0) {
            post(() -> startWithText(text));
            return;
        }
        stopFlipping();
        removeAllViews();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        String rest = text == null ? "" : text;
        while (!rest.isEmpty()) {
            TextView line = line(getChildCount());
            int count = Math.max(1, line.getPaint().breakText(rest, true, width, null));
            line.setText(rest.substring(0, count));
            addView(line);
            rest = rest.substring(count);
        }
        if (getChildCount() > 1) startFlipping();
    }

    private TextView line(final int position) {
        final TextView line = new TextView(getContext());
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.setSingleLine();
        line.setEllipsize(TextUtils.TruncateAt.END);
        line.setTextColor(Color.DKGRAY);
        line.setTextSize(14);
        line.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(position, line);
        });
        return line;
    }
}
