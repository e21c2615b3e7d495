/*
 * Watches a RecyclerView that uses a LinearLayoutManager and, when scrolling goes idle, tells a
 * LoadMoreCallback whether the first or last item has been reached. An edge check can be plain
 * (the end position is visible) or geometric, comparing child bounds against padding plus
 * thresholds. reverseCheckOrder and loadMoreEnabled decide the order of the checks and whether
 * both edges are tested. Separately, onScrolled forwards direction changes of purely horizontal or
 * vertical scrolls to an optional OnScrollDeltaListener, using lastDx and lastDy.
 */
package recycler.listeners;

import android.view.View;

import androidx.annotation.IntRange;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class EndlessScrollListener extends RecyclerView.OnScrollListener
{
    /**
     * Assigned only through setRecyclerView and used later to remove this listener.
     */
    private RecyclerView recyclerView = null;

    private OnScrollDeltaListener scrollDeltaListener = null;

    private LoadMoreCallback loadMoreCallback = null;

    private boolean loadMoreEnabled = false;

    /**
     * When false, the bottom is checked first; when true, the top is checked first.
     */
    private boolean reverseCheckOrder = false;

    /**
     * When false, an edge counts as reached as soon as its end position is visible. When true, the
     * child bounds must also pass the geometric test.
     */
    private boolean bottomCheckEnabled = false;
    private boolean topCheckEnabled = false;

    /**
     * Pixel offsets that are added to or subtracted from the padded edges in the geometric checks.
     */
    private int topThreshold = 0;
    private int bottomThreshold = 0;

    /**
     * The last delta that was forwarded; only its sign matters, and it is used to detect a
     * direction change.
     */
    private int lastDx = 0;
    private int lastDy = 0;

    public EndlessScrollListener(LoadMoreCallback loadMoreCallback)
    {
        this.loadMoreCallback = loadMoreCallback;
    }

    /**
     * Returns true after firing onBottomReached. With bottom checking on, the last child's bottom
     * must lie no more than bottomThreshold past the bottom padding edge. The first child's top
     * must also sit above the top padding plus topThreshold, so a list that fits entirely does not
     * count. Example: height 1000, padding 0, bottomThreshold 40, topThreshold 0; a last bottom of
     * 1030 and a first top of -200 pass. A failed geometric test reports onEdgeStateChanged(false,
     * true).
     */
    private boolean checkBottomEdge(RecyclerView recyclerView, int lastVisibleItemPosition, int itemCount)
    {
        if (lastVisibleItemPosition + 1 == itemCount)
        {
            if (!bottomCheckEnabled)
            {
                this.loadMoreCallback.onBottomReached();
                return true;
            } else
            {
                View lastView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                View firstView = recyclerView.getChildAt(0);
                int firstViewTop = firstView.getTop();
                int lastViewBottom = lastView.getBottom();
                int recyclerViewHeight = recyclerView.getHeight() - recyclerView.getPaddingBottom() + bottomThreshold;
                int recyclerViewTopEdge = recyclerView.getPaddingTop() + topThreshold;

                if (lastViewBottom <= recyclerViewHeight && firstViewTop < recyclerViewTopEdge)
                {
                    this.loadMoreCallback.onBottomReached();
                    return true;
                } else
                {
                    this.loadMoreCallback.onEdgeStateChanged(false, true);
                }
            }
        }
        return false;
    }

    /**
     * Mirrors checkBottomEdge. The first child's top must be at or below the top padding minus
     * topThreshold, and the last child's bottom must extend past the bottom padding edge minus
     * bottomThreshold, so a list that fits entirely does not count. A failed geometric test
     * reports onEdgeStateChanged(true, false).
     */
    private boolean checkTopEdge(RecyclerView recyclerView, int firstVisibleItemPosition)
    {
        if (firstVisibleItemPosition == 0)
        {
            if (!topCheckEnabled)
            {
                this.loadMoreCallback.onTopReached();
                return true;
            } else
            {
                int childCount = recyclerView.getChildCount();
                View firstView = recyclerView.getChildAt(0);
                View lastView = recyclerView.getChildAt(childCount - 1);
                int firstViewTop = firstView.getTop();
                int lastViewBottom = lastView.getBottom();
                int recyclerViewTopEdge = recyclerView.getPaddingTop() - topThreshold;
                int recyclerViewHeight = recyclerView.getHeight() - recyclerView.getPaddingBottom() -bottomThreshold;

                if (firstViewTop >= recyclerViewTopEdge && lastViewBottom > recyclerViewHeight)
                {
                    this.loadMoreCallback.onTopReached();
                    return true;
                } else
                {
                    this.loadMoreCallback.onEdgeStateChanged(true, false);
                }
            }
        }
        return false;
    }

    private void resetScrollState()
    {
        this.lastDx = 0;
        this.lastDy = 0;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
        // Nothing is reported without a callback, an adapter and at least one child, because the
        // geometric checks read the first and last children.
        if (this.loadMoreCallback != null && recyclerView.getAdapter() != null && recyclerView.getChildCount() > 0)
        {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            if (layoutManager instanceof LinearLayoutManager)
            {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();

                // Edges are tested only once scrolling has stopped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    if (!reverseCheckOrder)
                    {
                        // When the first edge checked fires, the other edge is tested only if
                        // loadMoreEnabled is set. A list that shows both ends can therefore fire
                        // both callbacks in one pass.
                        if (checkBottomEdge(recyclerView, lastVisibleItemPosition, adapter.getItemCount()))
                        {
                            if (loadMoreEnabled)
                            {
                                checkTopEdge(recyclerView, firstVisibleItemPosition);
                            }
                            return;
                        }

                        if (checkTopEdge(recyclerView, firstVisibleItemPosition))
                        {
                            return;
                        }
                    } else
                    {
                        if (checkTopEdge(recyclerView, firstVisibleItemPosition))
                        {
                            if (loadMoreEnabled)
                            {
                                checkBottomEdge(recyclerView, lastVisibleItemPosition, adapter.getItemCount());
                            }
                            return;
                        }

                        if (checkBottomEdge(recyclerView, lastVisibleItemPosition, adapter.getItemCount()))
                        {
                            return;
                        }
                    }
                }
            }
            // Reached whenever no edge fired: with non-linear layouts, in non-idle states, and on
            // idle passes where a geometric test failed. In that last case it follows the
            // onEdgeStateChanged call already made by the checker.
            this.loadMoreCallback.onEdgeStateChanged(false, false);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        if (scrollDeltaListener != null)
        {
            // A zero delta is forwarded every time and leaves lastDx and lastDy unchanged.
            if (dx == 0 && dy == 0)
            {
                scrollDeltaListener.onScrollDelta(0, 0);
            } else if (dx == 0)
            {
                // 竖直滑动方向改变时才通知
                if ((dy > 0) != (lastDy > 0))
                {
                    // Only a change in the sign of dy against the last forwarded dy is reported.
                    // Since lastDy starts at 0, the first downward scroll is reported but the
                    // first upward one is not.
                    this.lastDx = dx;
                    this.lastDy = dy;
                    scrollDeltaListener.onScrollDelta(dx, dy);
                }
            } else if (dy == 0)
            {
                // The same rule applies to horizontal scrolls; deltas where both dx and dy are
                // non-zero are never forwarded.
                if ((dx > 0) != (lastDx > 0))
                {
                    this.lastDx = dx;
                    this.lastDy = dy;
                    scrollDeltaListener.onScrollDelta(dx, dy);
                }
            }
        }
    }

    public interface OnScrollDeltaListener
    {
        /**
         * 每次滑动，以用户手指(或模拟的手指)的方向变化为界限，给出更新
         * @param dx x 方向的滑动变化
         * @param dy y 方向的滑动变化
         */
        void onScrollDelta(int dx, int dy);
    }

    public interface LoadMoreCallback
    {
        /**
         * 滑动到了顶部
         */
        void onTopReached();

        /**
         * 滑动到了底部
         */
        void onBottomReached();

        /**
         * 滑动状态变更时的回调
         *
         * @param topDetected 顶部是否已经到达，
         * @param isBottomDetected 底部是否已经到达
         */
        void onEdgeStateChanged(boolean topDetected, boolean isBottomDetected);
    }

    /**
     * 通过 {@link RecyclerView#addOnScrollListener(OnScrollListener)} 添加到RecyclerView中去
     *
     * @param recyclerView 规定添加到哪个 RecyclerView 中
     */
    public void setRecyclerView(RecyclerView recyclerView)
    {
        // Passing the view that is already set does nothing. Otherwise the old view is detached
        // and the delta state is reset before attaching to the new one.
        if (recyclerView != this.recyclerView)
        {
            detachFromRecyclerView();
            this.recyclerView = recyclerView;
            if (recyclerView != null)
            {
                recyclerView.addOnScrollListener(this);
            }
        }
    }

    /**
     * 距离底部底部这个高度差范围内(0 -> threshold)
     * 完全 包含于 {@link LoadMoreCallback#onBottomReached()}
     * 约束一旦发生更改，二者必须同步更改
     *
     * @param threshold 界限
     */
    public void setBottomThreshold(@IntRange(from = 0) int threshold)
    {
        this.bottomThreshold = threshold;
    }

    /**
     * 是否需要底部检测
     *
     * @param enable 默认为不检测
     */
    public void setBottomCheckEnabled(boolean enable)
    {
        this.bottomCheckEnabled = enable;
    }

    /**
     * 是否需要顶部部检测
     *
     * @param enable 默认为不检测
     */
    public void setTopCheckEnabled(boolean enable)
    {
        this.topCheckEnabled = enable;
    }

    /**
     * 是否支持双向滚动加载
     *
     * @param enable 默认为不支持
     */
    public void setLoadMoreEnabled(boolean enable)
    {
        // Lets the second edge also be tested in the same idle pass once the first one fires.
        this.loadMoreEnabled = enable;
    }

    /**
     * 正向：依次检测每个边界是否达到(presupposition: {@link #loadMoreEnabled} = false)
     * 1. 底部(top -> bottom)
     * 2. 顶部
     * 逆向：依次检测每个边界是否达到(presupposition: {@link #loadMoreEnabled} = false)
     * 1. 顶部(bottom -> top)
     * 2. 底部
     *
     * @param enable 默认为正向
     */
    public void setReverseCheckOrder(boolean enable)
    {
        this.reverseCheckOrder = enable;
    }

    public void setScrollDeltaListener(OnScrollDeltaListener scrollDeltaListener)
    {
        this.scrollDeltaListener = scrollDeltaListener;
    }

    /**
     * 距离顶部底部这个高度差范围内(0 -> threshold)
     * 完全 包含于 {@link LoadMoreCallback#onTopReached()}
     * 约束一旦发生更改，二者必须同步更改
     *
     * @param threshold 界限
     */
    public void setTopThreshold(@IntRange(from = 0) int threshold)
    {
        this.topThreshold = threshold;
    }

    /**
     * Removes the listener and clears the delta state but keeps the recyclerView reference. A
     * later setRecyclerView call with the same view will therefore not reattach.
     */
    public void detachFromRecyclerView()
    {
        if (recyclerView != null)
        {
            recyclerView.removeOnScrollListener(this);
        }
        resetScrollState();
    }
}
