package com.zalneto.wzmrecyclerview.PullToLoad;

/**
 * Told when the list wants the next page. The list shows its load view until completeLoad is
 * called.
 */
public interface OnLoadListener {
    /**
     * pullDistance is how far the list was pulled up past its end, in px; 0 when the load started
     * because the list was scrolled to its end.
     */
    void onStartLoading(int pullDistance);
}
