package com.zalneto.wzmrecyclerview.PullToLoad;

import android.content.Context;
import android.util.AttributeSet;

import com.zalneto.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;

/**
 * An AutoLoadRecyclerView that can also be pulled up at its end to load: the load view grows
 * with the pull, and a release past loadHeight starts the load. This also works for a list too
 * short to scroll.
 */
public class PullToLoadRecyclerView extends AutoLoadRecyclerView {

    /**
     * How far the load view is pulled open, in px; 0 when no upward pull is running.
     */
    private int pullUp;

    public PullToLoadRecyclerView(Context context) {
        this(context, null);
    }

    public PullToLoadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToLoadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean handlePull(float dy) {
        // A refresh pull at the top gets the move first. Once a load pull is open, it keeps the
        // moves.
        if (pullUp == 0 && super.handlePull(dy)) {
            return true;
        }
        if (!(pullUp > 0 || (dy < 0 && canLoad() && isAtEnd()))) {
            return false;
        }
        // An upward move has dy < 0 and counts at half speed: 100 px up opens the view by 50 px.
        pullUp = Math.max(0, (int) (pullUp - dy / 2));
        setViewHeight(loadView, pullUp);
        loadView.setText(pullUp >= loadHeight ? "释放加载更多" : "上拉加载更多");
        if (pullUp > 0) {
            // Keeps the growing load view, the last position, in sight.
            scrollToPosition(getAdapter().getItemCount() - 1);
        }
        return pullUp > 0;
    }

    @Override
    protected boolean isPulling() {
        return super.isPulling() || pullUp > 0;
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        if (pullUp == 0) {
            return;
        }
        int distance = pullUp;
        // Cleared first, so isPulling no longer counts this pull from here on.
        pullUp = 0;
        if (distance >= loadHeight) {
            startLoad(distance);
        } else {
            animateViewHeight(loadView, 0);
        }
    }
}
