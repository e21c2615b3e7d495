package com.hj.app.combest.view.wheel;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted method is called when Wheel View starts scrolling.
 * The onScrollingFinished method is called when Wheel View completed
 * scrolling.
 */
public interface OnWheelScrollListener {
    /** Callback method to be invoked when scrolling started.*/
    void onScrollingStarted(WheelView wheel);

    /** Callback method to be invoked when scrolling ended.*/
    void onScrollingFinished(WheelView wheel);
}
