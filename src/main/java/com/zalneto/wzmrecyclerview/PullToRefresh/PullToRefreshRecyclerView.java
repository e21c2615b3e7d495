package com.zalneto.wzmrecyclerview.PullToRefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalneto.wzmrecyclerview.HeaderAndFooter.HeaderAndFooterAdapter;
import com.zalneto.wzmrecyclerview.HeaderAndFooter.OnItemClickListener;

/**
 * A RecyclerView that refreshes when pulled down at its top. The adapter given to setAdapter is
 * wrapped in a HeaderAndFooterAdapter whose first header is the refresh view: it grows with the
 * pull (at half the finger's distance), and a release past refreshHeight starts the refresh,
 * which lasts until completeRefresh.
 */
public class PullToRefreshRecyclerView extends RecyclerView {

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_REFRESHING = 2;
    /**
     * Length of every height animation of the refresh and load views.
     */
    private static final int ANIMATION_MS = 200;

    protected HeaderAndFooterAdapter wrapAdapter;
    private final TextView refreshView;
    private final int refreshHeight;
    /**
     * IDLE goes to PULLING while the view is dragged open. A release past refreshHeight makes it
     * REFRESHING. A short release or completeRefresh returns it to IDLE.
     */
    private int refreshState = STATE_IDLE;
    private OnRefreshListener onRefreshListener;
    private OnItemClickListener onItemClickListener;
    // Raw y of the last touch event seen, -1 between gestures.
    private float lastY = -1;

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // At density 2 this is 112 px, the height a pull must reach before a release refreshes.
        refreshHeight = dpToPx(56);
        refreshView = createStateView("下拉刷新");
        // The text sits at the view's bottom, so it shows from the first pixels of a pull.
        refreshView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    protected int dpToPx(int dp) {
        // Truncates toward zero: 56 dp at density 1.5 gives 84 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * A full-width text view of no height, for the refresh and load views.
     */
    protected TextView createStateView(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.GRAY);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 0, 0, dpToPx(16));
        // Height 0 keeps the view hidden until a pull gives it a height.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return view;
    }

    protected static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Clamped because a negative height would be read as MATCH_PARENT (-1) or WRAP_CONTENT
        // (-2).
        params.height = Math.max(0, height);
        view.setLayoutParams(params);
    }

    protected static void animateViewHeight(final View view, int height) {
        // Starts from the current height, so the animation also works in the middle of a pull or
        // another animation.
        ValueAnimator animator = ValueAnimator.ofInt(view.getLayoutParams().height, height);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setViewHeight(view, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = new HeaderAndFooterAdapter(adapter);
        // Added before any other header, so the refresh view is always adapter position 0.
        wrapAdapter.addHeaderView(refreshView);
        // A listener set before setAdapter is applied here.
        if (onItemClickListener != null) {
            wrapAdapter.setOnItemClickListener(onItemClickListener);
        }
        // Runs before super.setAdapter, so headers and footers added here are in place for the
        // first layout.
        onAdapterWrapped(wrapAdapter);
        super.setAdapter(wrapAdapter);
    }

    /**
     * Lets subclasses add their own headers or footers before the adapter is set.
     */
    protected void onAdapterWrapped(HeaderAndFooterAdapter adapter) {
    }

    /**
     * Adds a header below the refresh view. Call after setAdapter.
     */
    public void addHeaderView(View view) {
        if (wrapAdapter == null) {
            throw new IllegalStateException("setAdapter must be called before addHeaderView");
        }
        wrapAdapter.addHeaderView(view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        if (wrapAdapter != null) {
            wrapAdapter.setOnItemClickListener(onItemClickListener);
        }
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * The refresh view is always the first adapter position.
     */
    public int getRefreshViewCount() {
        return 1;
    }

    public boolean isRefreshing() {
        return refreshState == STATE_REFRESHING;
    }

    /**
     * Hides the refresh view again. Safe to call when no refresh is running.
     */
    public void completeRefresh() {
        if (refreshState == STATE_PULLING) {
            // A pull in progress is left to onRelease, which decides how it ends.
            return;
        }
        refreshState = STATE_IDLE;
        refreshView.setText("下拉刷新");
        // Animates from the current height, so a call with the view already at 0 changes nothing
        // visible.
        animateViewHeight(refreshView, 0);
    }

    /**
     * Whether a pull may start now; subclasses refuse while they load.
     */
    protected boolean canPull() {
        return onRefreshListener != null && refreshState != STATE_REFRESHING;
    }

    /**
     * Takes one finger move of dy px (down is positive). Returns true when the move went into a
     * pull instead of scrolling the list.
     */
    protected boolean handlePull(float dy) {
        int height = refreshView.getLayoutParams().height;
        // While refreshing, moves always go to the list. An open pull takes moves in both
        // directions; a closed view opens only on a downward move at the top.
        if (refreshState == STATE_REFRESHING || !(height > 0 || (dy > 0 && canPull() && isAtTop()))) {
            return false;
        }
        // The height changes by half the finger's distance: a 40 px move changes it by 20 px. A
        // push back past closed stops at 0.
        int newHeight = Math.max(0, (int) (height + dy / 2));
        setViewHeight(refreshView, newHeight);
        refreshView.setText(newHeight >= refreshHeight ? "释放立即刷新" : "下拉刷新");
        // Pushed back to nothing: the list scrolls again from the next move.
        refreshState = newHeight == 0 ? STATE_IDLE : STATE_PULLING;
        return newHeight > 0;
    }

    /**
     * Whether the refresh view, the first position, is laid out at the top, or, while it has no
     * height and so may not be laid out at all, the position after it. canScrollVertically cannot
     * tell, because the scroll offset skips the refresh view while it has no height.
     */
    protected boolean isAtTop() {
        if (getChildCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        int position = getChildAdapterPosition(first);
        // The first child's top must also be at the top padding; a first child partly scrolled off
        // does not count.
        return (position == 0 || position == 1 && refreshView.getLayoutParams().height == 0)
                && first.getTop() >= getPaddingTop();
    }

    protected boolean isPulling() {
        return refreshState == STATE_PULLING;
    }

    /**
     * The finger left the screen.
     */
    protected void onRelease() {
        if (refreshState != STATE_PULLING) {
            return;
        }
        // A release exactly at refreshHeight is far enough.
        if (refreshView.getLayoutParams().height >= refreshHeight) {
            // Set before the listener runs, so a completeRefresh called from inside the listener
            // is not ignored as a pull.
            refreshState = STATE_REFRESHING;
            refreshView.setText("正在刷新...");
            // While refreshing, the view rests at refreshHeight.
            animateViewHeight(refreshView, refreshHeight);
            onRefreshListener.onStartRefreshing();
        } else {
            refreshState = STATE_IDLE;
            animateViewHeight(refreshView, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded in dispatchTouchEvent because onTouchEvent may never see ACTION_DOWN
                // when a child takes it.
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Also runs on ACTION_CANCEL, so an open pull is settled even when the gesture is
                // taken away.
                onRelease();
                lastY = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float y = e.getRawY();
            // The first move with no recorded y counts as 0 px.
            float dy = lastY < 0 ? 0 : y - lastY;
            lastY = y;
            // Read before handlePull, which may end the pull.
            boolean wasPulling = isPulling();
            if (handlePull(dy)) {
                // Consumed moves don't reach RecyclerView, so the list does not scroll while a
                // pull is open.
                return true;
            }
            if (wasPulling) {
                // The pull has just ended inside this gesture: restart the list's own drag from
                // here, or it would jump by the distance the pull took.
                MotionEvent down = MotionEvent.obtain(e);
                down.setAction(MotionEvent.ACTION_DOWN);
                super.onTouchEvent(down);
                down.recycle();
            }
        }
        return super.onTouchEvent(e);
    }
}
