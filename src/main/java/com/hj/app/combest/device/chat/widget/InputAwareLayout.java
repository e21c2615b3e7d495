/*
 * Lays out a chat input area where the soft keyboard and custom InputPanel views take turns in the
 * same space. It registers itself as a listener on its keyboard-aware parent, so the current panel
 * is closed whenever the keyboard hides. If the keyboard is open, showInput waits until it has
 * closed before switching panels. If the keyboard is already down, it swaps panels at once, sizing
 * each panel to the keyboard height the parent reports. currentInput is the shared record of which
 * panel is up.
 */
package com.hj.app.combest.device.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hj.app.combest.util.InputMethodUtil;

public class InputAwareLayout extends KeyboardAwareLinearLayout implements KeyboardAwareLinearLayout.KeyboardStateListener {
    /**
     * The panel currently standing in for the keyboard, or null when there is none; showInput sets
     * it and closeCurrentInput clears it.
     */
    private InputAwareLayout.InputPanel currentInput;

    public InputAwareLayout(Context context) {
        this(context, null);
    }

    public InputAwareLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputAwareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Because the layout listens to itself, onKeyboardHidden runs whenever the keyboard closes
        // and closes any open panel.
        addKeyboardStateListener(this);
    }

    private void hideKeyboardThen(EditText editText, @Nullable Runnable runnable) {
        if (runnable != null) {
            // The runnable is queued with the parent before the hide request is issued, so it is
            // already waiting when the keyboard closes; a null runnable just hides the keyboard.
            postOnKeyboardClose(runnable);
        }

        InputMethodManager inputMethodManager = InputMethodUtil.getInputMethodManager(editText.getContext());
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onKeyboardHidden() {
        closeCurrentInput(true);
    }

    public InputAwareLayout.InputPanel getCurrentInput() {
        return currentInput;
    }

    /**
     * Passes immediate through to the panel and always clears currentInput, so with no panel open
     * it only resets the field.
     */
    public void closeCurrentInput(boolean immediate) {
        if (currentInput != null) {
            currentInput.hide(immediate);
        }

        currentInput = null;
    }

    public void closeInput(EditText editText) {
        // With the keyboard up, only the keyboard is hidden here, and any panel is closed
        // afterwards by onKeyboardHidden; otherwise the panel is closed with immediate false.
        if (isKeyboardOpen()) {
            hideKeyboardThen(editText, null);
        } else {
            closeCurrentInput(false);
        }
    }

    /**
     * True when either the keyboard or a visible panel fills the input area; a panel that is set
     * but reports not showing counts as closed.
     */
    public boolean isInputShowing() {
        return isKeyboardOpen() || (currentInput != null && currentInput.isShowing());
    }

    public void showInput(@NonNull EditText editText, @NonNull InputAwareLayout.InputPanel showable) {
        // When the keyboard is open the switch is deferred until it has closed, and the new panel
        // is then shown with immediate set.
        if (isKeyboardOpen()) {
            hideKeyboardThen(editText, new Runnable() {
                @Override
                public void run() {
                    closeCurrentInput(true);
                    showable.show(getKeyboardHeight(), true);
                    currentInput = showable;
                }
            });
        } else {
            if (currentInput != null) {
                currentInput.hide(true);
            }

            // immediate is true only when replacing another panel: with panel A up, showing B
            // hides A and shows B at once at the keyboard height, while showing B from nothing
            // passes false.
            showable.show(getKeyboardHeight(), currentInput != null);
            currentInput = showable;
        }
    }

    public void focusAndShowKeyboard(EditText editText) {
        // Queues a close of any panel for when the keyboard opens, so the panel and the keyboard
        // are not both up.
        postOnKeyboardOpen(new Runnable() {
            @Override
            public void run() {
                closeCurrentInput(true);
            }
        });
        // Focus and the soft-input request are posted to the EditText's queue instead of running
        // now, so they happen on the UI thread after the current round of view work.
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager inputMethodManager = InputMethodUtil.getInputMethodManager(editText.getContext());
                inputMethodManager.showSoftInput(editText, 0);
            }
        });
    }

    /**
     * Contract for a view that can take the keyboard's place: show receives the height to occupy,
     * and isShowing feeds isInputShowing.
     */
    public static interface InputPanel {
        void hide(boolean immediate);

        void show(int height, boolean immediate);

        boolean isShowing();
    }
}
