/*
 * Turns raw touches on a RecyclerView into per-item single tap, double tap and long press
 * callbacks. onInterceptTouchEvent passes every event to a GestureDetectorCompat and never
 * intercepts, so the list keeps its own scrolling and clicks. The detector's callbacks find the
 * child view under the touch and pass its view, adapter position and ViewHolder on. They go to a
 * GestureCallbacks object if one is set, otherwise to the matching single-purpose listener.
 */
package recycler.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{
    private GestureDetectorCompat gestureDetector = null;
    private RecyclerView recyclerView = null;
    private OnItemSingleTapListener singleTapListener;
    private OnItemLongPressListener longPressListener;
    private OnItemDoubleTapListener doubleTapListener;
    /**
     * When non-null, this takes precedence over the three single-purpose listeners, which are then
     * not called by the item handlers.
     */
    private GestureCallbacks gestureCallbacks;

    /**
     * Registers this object as both the gesture listener and the double-tap listener, so its own
     * onSingleTapConfirmed, onDoubleTap and onLongPress drive the item callbacks.
     */
    public RecyclerTouchListener(Context context)
    {
        gestureDetector = new GestureDetectorCompat(context, this);
        gestureDetector.setOnDoubleTapListener(this);
    }

    /**
     * The detector reports to the given listeners rather than to this object, so the item
     * listeners set on this instance are not driven by it.
     */
    public RecyclerTouchListener(Context context, OnGestureListener onGestureListener, OnDoubleTapListener doubleTapListener)
    {
        gestureDetector = new GestureDetectorCompat(context, onGestureListener);
        gestureDetector.setOnDoubleTapListener(doubleTapListener);
    }

    /**
     * Detaches from a previous view when it differs, then registers on the new one; passing null
     * only detaches.
     */
    public void setRecyclerView(RecyclerView recyclerView)
    {
        if (this.recyclerView != recyclerView)
        {
            detachRecyclerView();
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null)
        {
            recyclerView.addOnItemTouchListener(this);
        }
    }

    /**
     * Unregisters this listener but leaves the recyclerView field as it was.
     */
    public void detachRecyclerView()
    {
        if (recyclerView != null)
        {
            recyclerView.removeOnItemTouchListener(this);
        }
    }

    public void setDoubleTapListener(OnItemDoubleTapListener listener)
    {
        doubleTapListener = listener;
    }

    public void setSingleTapListener(OnItemSingleTapListener tapListener)
    {
        singleTapListener = tapListener;
    }

    public void setLongPressListener(OnItemLongPressListener longPressListener)
    {
        this.longPressListener = longPressListener;
    }

    public void setGestureCallbacks(GestureCallbacks gestureCallbacks)
    {
        this.gestureCallbacks = gestureCallbacks;
    }

    /**
     * Does nothing and returns false. Single taps are handled in onSingleTapConfirmed, which the
     * detector holds back until a double tap has been ruled out.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        if (recyclerView == null)
        {
            return false;
        }

        // If no child is under the touch point, for example in padding or empty space, no callback
        // fires.
        View v = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (v == null) return false;
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
        // This can be RecyclerView.NO_POSITION when the item's adapter position is not currently
        // known, such as while a layout is pending.
        int position = recyclerView.getChildAdapterPosition(v);

        if (holder != null)
        {
            if (gestureCallbacks != null)
            {
                gestureCallbacks.onItemDoubleTap(v, position, holder);
            } else
            {
                if (doubleTapListener != null)
                {
                    doubleTapListener.onItemDoubleTap(v, position, holder);
                }
            }
        }
        // The listener's boolean result is ignored, and the gesture is never reported as consumed.
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
    {
        // Every event goes to the detector while this returns false, so the RecyclerView keeps
        // handling the stream and this class's onTouchEvent is not called for it.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e)
    {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {

    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {

        if (recyclerView == null)
        {
            return false;
        }

        View v = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (v == null) return false;
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
        int position = recyclerView.getChildAdapterPosition(v);

        if (holder != null)
        {
            if (gestureCallbacks != null)
            {
                gestureCallbacks.onItemSingleTap(v, position, holder);

            } else
            {
                if (singleTapListener != null)
                {
                    singleTapListener.onItemSingleTap(v, position, holder);
                }
            }
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }

    /**
     * Uses the same child lookup and precedence as the tap handlers, but has no return value.
     */
    @Override
    public void onLongPress(MotionEvent e)
    {
        if (recyclerView == null)
        {
            return;
        }

        View v = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (v == null) return;
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
        int position = recyclerView.getChildAdapterPosition(v);

        if (holder != null)
        {
            if (gestureCallbacks != null)
            {
                gestureCallbacks.onItemLongPress(v, position, holder);

            } else
            {
                if (longPressListener != null)
                {
                    longPressListener.onItemLongPress(v, position, holder);
                }
            }
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return false;
    }

    public interface OnItemSingleTapListener
    {
        /**
         * 用户使用一根手指对列表中的条目进行了一次单击操作
         *
         * @param view        目标条目
         * @param mPosition   目标条目的位置
         * @param viewHolder  该条目的ViewHolder
         */
        boolean onItemSingleTap(View view, int mPosition, RecyclerView.ViewHolder viewHolder);
    }

    public interface OnItemLongPressListener
    {
        /**
         * 用户使用一只手指对列表中的条目进行了长按操作
         *
         * @param view        目标条目
         * @param mPosition   目标条目的位置
         * @param viewHolder  该条目的ViewHolder
         */
        void onItemLongPress(View view, int mPosition, RecyclerView.ViewHolder viewHolder);
    }

    public interface OnItemDoubleTapListener
    {
        /**
         * 用户使用一只手指对列表中的条目进行了双击
         *
         * @param view        目标条目
         * @param mPosition   目标条目的位置
         * @param viewHolder  该条目的ViewHolder
         */
        boolean onItemDoubleTap(View view, int mPosition, RecyclerView.ViewHolder viewHolder);
    }

    /**
     * A single object implementing all three interfaces can be passed to setGestureCallbacks to
     * receive every gesture.
     */
    public interface GestureCallbacks extends OnItemSingleTapListener, OnItemLongPressListener, OnItemDoubleTapListener
    {

    }
}
