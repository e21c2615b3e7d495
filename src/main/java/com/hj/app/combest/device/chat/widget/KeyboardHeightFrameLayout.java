/*
 * Gives InputAwareLayout a panel that takes the keyboard height and is shown or hidden only by
 * changing its visibility. Both the animate and immediate flags are ignored, so changes always
 * take effect at once.
 */
package com.hj.app.combest.device.chat.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class KeyboardHeightFrameLayout extends FrameLayout implements InputAwareLayout.InputPanel {
    public KeyboardHeightFrameLayout(@NonNull Context context) {
        super(context);
    }

    public KeyboardHeightFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardHeightFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public KeyboardHeightFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void hide(boolean animate) {
        setVisibility(View.GONE);
    }

    @Override
    public void show(int height, boolean immediate) {
        // Needs layout params, as after being added to a parent, and a child at index 0, which is
        // forced visible; the height is written into the existing params object.
        getLayoutParams().height = height;
        getChildAt(0).setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isShowing() {
        // Only VISIBLE counts as showing; INVISIBLE and GONE both count as hidden.
        return getVisibility() == VISIBLE;
    }

}
