package com.hj.app.combest.view.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bm.library.PhotoView;

/**
 * 可缩放、拖动的图片：双指或双击缩放，单击回调onSingleTap，拖动开始/结束回调OnMovingListener
 */
public class MatrixImageView extends PhotoView {

    public interface OnSingleTapListener {
        void onSingleTap();
    }

    public interface OnMovingListener {
        void startDrag();

        void stopDrag();
    }

    private OnMovingListener movingListener;
    private boolean dragging;

    public MatrixImageView(Context context) {
        this(context, null);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        // Every constructor goes through here, so the view from the one-argument form gets the
        // same setup.
        super(context, attrs);
        enable();
    }

    public void setOnSingleTapListener(final OnSingleTapListener listener) {
        // This replaces any earlier click listener. The listener is called on every tap, so it
        // must not be null.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSingleTap();
            }
        });
    }

    public void setOnMovingListener(OnMovingListener listener) {
        movingListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Any move counts, including a pinch with two fingers. startDrag fires once per gesture,
        // and stopDrag on UP or CANCEL.
        if (action == MotionEvent.ACTION_MOVE && !dragging) {
            dragging = true;
            if (movingListener != null) movingListener.startDrag();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            if (movingListener != null) movingListener.stopDrag();
        }
        // Every event still reaches PhotoView, so its zoom and drag handling see the whole
        // gesture.
        return super.onTouchEvent(event);
    }
}
