package com.zalneto.wzmrecyclerview.PullToRefresh;

/**
 * Told when the user has pulled the list down far enough to refresh. The list shows its refresh
 * view until completeRefresh is called.
 */
public interface OnRefreshListener {
    /**
     * Called from touch handling on the UI thread, once per release past refreshHeight.
     */
    void onStartRefreshing();
}
