/*
 * A two-state button whose background swaps between an off and an on drawable, both read from
 * layout attributes in the two-argument constructor; each setChecked call and the end of inflation
 * re-apply the image matching the checked state.
 */
package com.hj.app.combest.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.hj.app.combest.R;

public class CustomSwitch extends CompoundButton {

    private Drawable imgOFF;
    private Drawable imgON;

    public CustomSwitch(Context context) {
        super(context);
    }

    /**
     * Only the two-argument constructor sets the drawables, so after the others both are null and
     * the background is cleared.
     */
    private void updateDrawable() {
        if (this.isChecked()) {
           this.setBackgroundDrawable(imgON);
        } else {
            this.setBackgroundDrawable(imgOFF);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateDrawable();
    }

    @Override
    public void setChecked(boolean t) {
        super.setChecked(t);
        updateDrawable();
    }

    public CustomSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray arrayON = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomSwitch, 0, 0);
        // Styleable index 0 is taken as the off image, index 1 as the on image.
        imgOFF = arrayON.getDrawable(0);
        imgON = arrayON.getDrawable(1);
        arrayON.recycle();
    }
}
