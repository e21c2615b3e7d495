package com.hj.app.combest.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.hj.app.combest.view.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件：以当前项为中心上下绘制适配器给出的条目，竖直拖动或快速滑动改变当前项，
 * 松手后停在最近的一项上；可设置为循环滚动
 */
public class WheelView extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    /**
     * Milliseconds for the snap back onto the nearest item.
     */
    private static final int JUSTIFY_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic;
    private int itemHeight;
    /** 当前项相对中间位置的偏移（像素，向下为正） */
    private int scrollingOffset;
    private boolean isScrolling;
    private boolean justifying;
    private int lastScrollY;
    private float downY;
    private float lastTouchY;
    /** 绘制时复用的条目视图 */
    private View itemView;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final Paint linePaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // The new adapter may build items of a different height, so the cached height and the
        // reused view are dropped.
        itemHeight = 0;
        itemView = null;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项；下标超出范围时循环滚轮取模，非循环滚轮忽略
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps into range, e.g. index -1 with 12 items gives (-1 % 12 + 12) % 12 = 11.
            index = (index % count + count) % count;
        }
        if (index != currentItem) {
            scrollingOffset = 0;
            changeCurrent(index);
            invalidate();
        }
    }

    /** 可见条目数量，决定滚轮的高度 */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void changeCurrent(int index) {
        int old = currentItem;
        currentItem = index;
        if (old != index) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    /** 条目高度取第一项视图的高度 */
    private int getItemHeight() {
        if (itemHeight == 0) {
            // Only item 0 is measured. All items are drawn at this height.
            View view = getItemsCount() > 0 ? viewAdapter.getItem(0, null, null) : null;
            if (view != null) {
                int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                view.measure(unspecified, unspecified);
                itemHeight = view.getMeasuredHeight();
            }
            // The 40 dp fallback is not stored, so measuring is tried again on the next call, for
            // example once the adapter has items.
            if (itemHeight <= 0) {
                return (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
            }
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Five visible items of 40 dp give 200 dp plus padding.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int h = getItemHeight();
        int w = getWidth();
        int centerTop = (getHeight() - h) / 2;
        // Draws one extra item on each side, so items partly scrolled into view also appear. With
        // 5 visible that is i = -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // A single view is reused for every item. Each one is measured, laid out and drawn
            // before the next getItem call overwrites it.
            itemView = viewAdapter.getItem(index, itemView, null);
            if (itemView == null) {
                continue;
            }
            itemView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            itemView.layout(0, 0, w, h);
            canvas.save();
            canvas.translate(0, centerTop + i * h + scrollingOffset);
            itemView.draw(canvas);
            canvas.restore();
        }
        // These lines mark the top and bottom of the centre slot that holds the current item.
        canvas.drawLine(0, centerTop, w, centerTop, linePaint);
        canvas.drawLine(0, centerTop + h, w, centerTop + h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            // Consumes the events even when disabled or empty, so they do not fall through to
            // views behind the wheel.
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any running fling or snap. The wheel stays at its current offset
                // until release.
                scroller.forceFinished(true);
                justifying = false;
                downY = lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over vertical drags.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only after moving touchSlop from the down point. Smaller moves
                // still count as a tap.
                if (!isScrolling && Math.abs(event.getY() - downY) < touchSlop) {
                    break;
                }
                startScrolling();
                int dy = (int) (event.getY() - lastTouchY);
                // Adding only the whole-pixel part keeps the fraction for the next move instead of
                // losing it.
                lastTouchY += dy;
                doScroll(dy);
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                if (!isScrolling) {
                    // 点击：按点击位置算出被点的条目
                    int shift = Math.round((event.getY() - getHeight() / 2f - scrollingOffset) / getItemHeight());
                    notifyClicked(currentItem + shift);
                } else if (Math.abs(velocity) > minFlingVelocity) {
                    lastScrollY = 0;
                    // The fling is effectively unbounded. doScroll stops it at the ends of a
                    // non-cyclic wheel.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else {
                    justify();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Done before justify(), because ACTION_UP never comes after a cancel.
                velocityTracker.recycle();
                velocityTracker = null;
                justify();
                break;
            default:
                break;
        }
        return true;
    }

    private void notifyClicked(int index) {
        int count = getItemsCount();
        // count is not 0 here, since onTouchEvent returns early for an empty wheel.
        if (cyclic) {
            index = (index % count + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        for (OnWheelClickedListener listener : clickingListeners) {
            listener.onItemClicked(this, index);
        }
    }

    /**
     * 移动 dy 像素，每移过一个条目高度当前项变化一项；非循环滚轮停在首尾项
     *
     * @return 是否已到首尾不能再移动
     */
    private boolean doScroll(int dy) {
        int count = getItemsCount();
        if (count == 0) {
            return true;
        }
        int h = getItemHeight();
        scrollingOffset += dy;
        // Division truncates toward zero. With h=100, an offset of 250 gives shift 2 and rest 50,
        // so current item 5 becomes 3. A positive offset, a downward drag, moves to lower indexes.
        int shift = scrollingOffset / h;
        int pos = currentItem - shift;
        if (cyclic) {
            pos = (pos % count + count) % count;
        } else if (pos < 0) {
            // Limits the shift so pos stays in range. The rest keeps the part of the offset left
            // over past the end item.
            shift = currentItem;
            pos = 0;
        } else if (pos >= count) {
            shift = currentItem - count + 1;
            pos = count - 1;
        }
        int rest = scrollingOffset - shift * h;
        boolean atBound = false;
        // Past the first or last item, the offset is cut to 0 so the end item cannot be pulled off
        // the centre.
        if (!cyclic && ((pos == 0 && rest > 0) || (pos == count - 1 && rest < 0))) {
            rest = 0;
            atBound = true;
        }
        scrollingOffset = rest;
        // Listeners only hear about a real change of item.
        changeCurrent(pos);
        invalidate();
        return atBound;
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        // The scroller reports absolute positions from 0. The caller must reset lastScrollY to 0
        // whenever a new scroll starts.
        int dy = y - lastScrollY;
        lastScrollY = y;
        // A fling that hits an end is stopped. A snap is allowed to finish.
        if (doScroll(dy) && !justifying) {
            scroller.forceFinished(true);
        }
        if (!scroller.isFinished()) {
            postInvalidateOnAnimation();
        } else if (justifying) {
            finishScrolling();
        } else {
            justify();
        }
    }

    /** 滚到最近的一项上，使其正好在中间 */
    private void justify() {
        int h = getItemHeight();
        int distance = -scrollingOffset;
        // Offsets up to half an item snap back to this item, larger ones to the neighbour. With
        // h=100, offset 30 gives distance -30, while offset 70 gives 30, reaching 100, which
        // doScroll turns into the next item with rest 0.
        if (Math.abs(scrollingOffset) > h / 2) {
            distance = scrollingOffset > 0 ? h - scrollingOffset : -h - scrollingOffset;
        }
        if (distance == 0) {
            finishScrolling();
            return;
        }
        justifying = true;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
        invalidate();
    }

    private void startScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        justifying = false;
        scrollingOffset = 0;
        invalidate();
        // Only notifies if a drag started. A cancel or tap that merely snaps stays silent.
        if (isScrolling) {
            isScrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }
}
