package com.zalneto.wzmrecyclerview.AutoLoad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zalneto.wzmrecyclerview.HeaderAndFooter.HeaderAndFooterAdapter;
import com.zalneto.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.zalneto.wzmrecyclerview.PullToRefresh.PullToRefreshRecyclerView;

/**
 * A PullToRefreshRecyclerView that asks for the next page by itself when the user scrolls it to
 * its end. The load view, its last footer, shows until completeLoad.
 */
public class AutoLoadRecyclerView extends PullToRefreshRecyclerView {

    protected final TextView loadView;
    protected final int loadHeight;
    private boolean loading;
    private OnLoadListener onLoadListener;

    public AutoLoadRecyclerView(Context context) {
        this(context, null);
    }

    public AutoLoadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLoadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 48 dp is the height the load view grows to while loading.
        loadHeight = dpToPx(48);
        loadView = createStateView("正在加载...");
        loadView.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onAdapterWrapped(HeaderAndFooterAdapter adapter) {
        adapter.addFooterView(loadView);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * The load view is always the last adapter position.
     */
    public int getLoadViewCount() {
        return 1;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Hides the load view again. Safe to call when no load is running.
     */
    public void completeLoad() {
        loading = false;
        animateViewHeight(loadView, 0);
    }

    /**
     * Whether a load may start now: not during a load or a refresh, and only with a listener.
     */
    protected boolean canLoad() {
        return onLoadListener != null && !loading && !isRefreshing();
    }

    @Override
    protected boolean canPull() {
        // Pull to refresh is off while a load runs, so both never run at once.
        return super.canPull() && !loading;
    }

    /**
     * Whether the load view, the last position, is laid out with the end of the list in view.
     */
    protected boolean isAtEnd() {
        if (getChildCount() == 0 || getAdapter() == null) {
            // No children or no adapter counts as the end, so a load can start from an empty list.
            return true;
        }
        View last = getChildAt(getChildCount() - 1);
        // Requires the last adapter position, the load view, to be visible with its bottom above
        // the bottom padding.
        return getChildAdapterPosition(last) == getAdapter().getItemCount() - 1
                && last.getBottom() <= getHeight() - getPaddingBottom();
    }

    /**
     * Shows the load view at the end of the list and asks the listener for the next page.
     */
    protected void startLoad(int pullDistance) {
        // Set first so the onScrolled calls caused by the scroll below see canLoad() false and do
        // not start a second load.
        loading = true;
        loadView.setText("正在加载...");
        animateViewHeight(loadView, loadHeight);
        // Posted so the scroll runs after the current layout pass and the load view has started to
        // grow.
        post(new Runnable() {
            @Override
            public void run() {
                if (getAdapter() != null) {
                    smoothScrollToPosition(getAdapter().getItemCount() - 1);
                }
            }
        });
        // The pull distance is 0 when the load starts from scrolling.
        onLoadListener.onStartLoading(pullDistance);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only scrolling toward the end (dy > 0) can start a load.
        if (dy > 0 && canLoad() && isAtEnd()) {
            startLoad(0);
        }
    }
}
