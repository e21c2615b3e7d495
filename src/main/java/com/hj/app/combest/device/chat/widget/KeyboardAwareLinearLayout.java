package com.hj.app.combest.device.chat.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 感知软键盘开合的LinearLayout：窗口可见区域比根视图矮出 MIN_KEYBOARD_DP 以上即认为键盘打开，
 * 差值为键盘高度；开合时通知监听者并执行排队的任务。
 */
public class KeyboardAwareLinearLayout extends LinearLayout {
    private static final int MIN_KEYBOARD_DP = 100;
    /**
     * Used as the keyboard height until a keyboard has been seen.
     */
    private static final int DEFAULT_KEYBOARD_DP = 260;

    public interface KeyboardStateListener {
        void onKeyboardHidden();
    }

    private final Rect visible = new Rect();
    private final List<KeyboardStateListener> listeners = new ArrayList<>();
    private final List<Runnable> onOpen = new ArrayList<>();
    private final List<Runnable> onClose = new ArrayList<>();
    private boolean keyboardOpen;
    private int keyboardHeight;

    public KeyboardAwareLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        keyboardHeight = dp(DEFAULT_KEYBOARD_DP);
    }

    private int dp(int value) {
        // Truncates: 100 dp at density 2.75 gives 275 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Checked on every measure pass, so the state changes only when the layout is measured
        // again.
        getWindowVisibleDisplayFrame(visible);
        // Height of the root view hidden below the visible frame. Smaller gaps, such as a
        // navigation bar, stay under the threshold.
        int covered = getRootView().getHeight() - visible.bottom;
        if (covered > dp(MIN_KEYBOARD_DP)) {
            // Updated on each pass while the keyboard is open, so it follows keyboard resizes.
            keyboardHeight = covered;
            if (!keyboardOpen) {
                keyboardOpen = true;
                run(onOpen);
            }
        } else if (keyboardOpen) {
            keyboardOpen = false;
            run(onClose);
            // The copy lets a listener register more listeners during the callback.
            for (KeyboardStateListener listener : new ArrayList<>(listeners)) listener.onKeyboardHidden();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static void run(List<Runnable> tasks) {
        // Cleared before running, so each task runs once and tasks queued during the run wait for
        // the next change.
        List<Runnable> copy = new ArrayList<>(tasks);
        tasks.clear();
        for (Runnable task : copy) task.run();
    }

    public void addKeyboardStateListener(KeyboardStateListener listener) {
        listeners.add(listener);
    }

    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    /** 键盘已打开时立即执行，否则等键盘打开后执行一次 */
    public void postOnKeyboardOpen(Runnable runnable) {
        if (keyboardOpen) runnable.run();
        else onOpen.add(runnable);
    }

    /** 键盘已收起时立即执行，否则等键盘收起后执行一次 */
    public void postOnKeyboardClose(Runnable runnable) {
        if (keyboardOpen) onClose.add(runnable);
        else runnable.run();
    }
}
