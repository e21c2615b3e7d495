package com.hj.app.combest.view.wheel;

/**
 * Wheel changed listener interface.
 * <p>
 * The onChanged() method is called whenever current wheel position is
 * changed.
 */
public interface OnWheelChangedListener

{

    /** Callback method to be invoked when current item changed */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
