package app.layout;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

/**
 * 用于处理View布局的工具类，如计算布局大小等
 */
public class ViewLayoutUtils {

    /**
     * 结果无效
     */
    public static final int RESULT_INVALID = -1;

    /**
     * 错误
     */
    public static final int RESULT_ERROR = -2;

    /**
     * 没有状态
     */
    public static final int STATE_NO_STATE = -3;

    /**
     * 从{@link View}中计算出去除左、右、上、下padding后的尺寸
     *
     * @param v 要计算的{@link View}
     * @param outSize 接收计算结果的对象，若为null，则内部new
     * @return 接收计算结果的对象，不为null
     */
    @NonNull
    public static final Point getContentSize(@NonNull View v, @Nullable Point outSize) {
        // Reusing the caller's Point avoids an allocation per call.
        if (outSize == null) {
            outSize = new Point();
        }
        // The result is not clamped, so padding larger than the size gives negative values.
        outSize.set(v.getWidth() - v.getPaddingLeft() - v.getPaddingRight(),
                v.getHeight() - v.getPaddingTop() - v.getPaddingBottom());
        return outSize;
    }

    /**
     * 计算两个数之间的倍数关系，若 <code>reverse</code> 为 <code>true</code>，
     * 则计算后一个数是前一个数的多少倍，否则计算前一个数是后一个数的多少倍
     *
     * @param first 前一个数
     * @param second 后一个数
     * @param reverse 是否进行逆运算（计算后一个数是前一个数的多少倍）
     * @return 倍数，若为无效值，则返回 {@link #RESULT_INVALID}
     */
    public static final int computeRatio(int first, int second, boolean reverse) {
        // Zero or negative input is invalid, and this check also keeps the division below from
        // dividing by zero.
        if (first <= 0 || second <= 0) {
            return RESULT_INVALID;
        }
        if (reverse) {
            int temp = first;
            first = second;
            second = temp;
        }
        // Integer division truncates. 300 and 100 give 3, but 100 and 300 without reverse give 0.
        return first / second;
    }

    /**
     * 计算容纳在容器内的元素为居中状态时，按倍数缩放后的外边距大小
     *
     * @param containerWidth 容器的宽度
     * @param containerHeight 容器的高度
     * @param ratio 元素按 <code>horizontalDirection</code> 的大小缩放的倍数
     * @param horizontalDirection 是否按水平宽度缩放
     * @return 居中时、元素的外边距大小
     */
    public static final int computeCenterMargin(int containerWidth, int containerHeight,
                                                int ratio, boolean horizontalDirection) {
        if (containerWidth <= 0 || containerHeight <= 0 || ratio <= 0) {
            return 0;
        }
        // Example: width 100, height 350, ratio 3, horizontal. Size becomes 300 and total 350, so
        // the margin is (350-300)/6 = 8.
        int size = horizontalDirection ? containerWidth : containerHeight;
        size *= ratio;
        int total = horizontalDirection ? containerHeight : containerWidth;
        if (size < total) {
            return (total - size) / (ratio * 2);
        }
        // The elements fill or overflow the container, so no centering margin is needed.
        return 0;
    }

    /**
     * 在容器中为一个元素应用{@link ViewGroup.LayoutParams}
     *
     * @param v 需要设置的View元素
     * @param marginLeft View左外边距
     * @param marginTop View上外边距
     * @param marginRight View右外边距
     * @param marginBottom View下外边距
     * @param ratio 额外加到两侧外边距上的大小
     * @param containerWidth View所在容器的宽度
     * @param containerHeight View所在容器的高度
     * @param horizontalDirection 是否认为容器的<strong>宽度</strong>被此View填满
     */
    public static final void applyLayoutParams(View v, int marginLeft, int marginTop, int marginRight, int marginBottom,
                                               int ratio, int containerWidth, int containerHeight, boolean horizontalDirection) {
        if (v == null || containerWidth <= 0 || containerHeight <= 0) {
            return;
        }

        // A view not yet attached may have no params. The 0,0 values are overwritten below.
        ViewGroup.LayoutParams originalLp = v.getLayoutParams();
        if (originalLp == null) {
            originalLp = new ViewGroup.LayoutParams(0, 0);
        }

        // Wrapping copies width and height into MarginLayoutParams so that margins can be set.
        ViewGroup.MarginLayoutParams lp = originalLp instanceof ViewGroup.MarginLayoutParams ?
                (ViewGroup.MarginLayoutParams) originalLp : new ViewGroup.MarginLayoutParams(originalLp);

        // Width and height are both cut from the same dimension. For 100 with left and right 10,
        // width is 80; with top and bottom 5, height is 90.
        int dimension = horizontalDirection ? containerWidth : containerHeight;
        lp.width = computeAvailableSpace(dimension, marginLeft, marginTop, marginRight, marginBottom, true);
        lp.height = computeAvailableSpace(dimension, marginLeft, marginTop, marginRight, marginBottom, false);

        lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        // The extra ratio margin goes on the axis that the view does not fill.
        if (horizontalDirection) {
            lp.topMargin += ratio;
            lp.bottomMargin += ratio;
        } else {
            lp.leftMargin += ratio;
            lp.rightMargin += ratio;
        }

        // setLayoutParams makes the view lay itself out again.
        v.setLayoutParams(lp);
    }

    /**
     * 计算网格尺寸
     *
     * @param v 需要计算的子元素
     * @param outGridSize 接收去除padding后尺寸的对象
     * @param outContentSize 接收居中外边距（x）与倍数（y）的对象，不为null
     * @return 是否是水平网格，是=true，否=false
     */
    public static final boolean measureGrid(@NonNull View v, @NonNull Point outGridSize, @NonNull Point outContentSize) {
        // outGridSize is filled with the padding-reduced size and returned as contentSize.
        Point contentSize = getContentSize(v, outGridSize);
        int w = contentSize.x, h = contentSize.y;
        // A narrower-than-tall grid counts as horizontal, and the ratio is then height over width.
        // A 100x300 grid gives ratio 3 and margin 0. A square grid gives false and ratio 1.
        boolean horizontal = w < h;
        int ratio = computeRatio(w, h, horizontal);
        outContentSize.set(computeCenterMargin(contentSize.x, contentSize.y, ratio, horizontal), ratio);
        return horizontal;
    }

    /**
     * 将{@link RecyclerView}内部 RecyclerView.State 的 mItemCount 字段强制设置为指定值
     *
     * @param newCount 要强制设置为的值
     * @param maxCount 允许设置的最大值
     * @param recyclerView 要设置的{@link RecyclerView}
     * @return 设置前的值；未设置时为 {@link #RESULT_INVALID}；或错误码，如 {@link #RESULT_ERROR}，{@link #STATE_NO_STATE}
     */
    public static final int forceItemCount(int newCount, int maxCount, @Nullable RecyclerView recyclerView) {
        if (recyclerView == null) {
            return RESULT_INVALID;
        }

        int originalCount = RESULT_INVALID;
        try {
            // 对应 RecyclerView 中的 mState 变量
            Field mStateField = RecyclerView.class.getDeclaredField("mState");
            // This depends on the private field names mState and mItemCount. A missing field lands
            // in the catch and returns RESULT_ERROR.
            mStateField.setAccessible(true);

            // 实际状态对象，对应 RecyclerView 的内部类 RecyclerView.State
            Object mState = mStateField.get(recyclerView);
            if (mState != null) {
                // 对应 RecyclerView.State 中字段的 mItemCount 变量
                Field mItemCountField = RecyclerView.State.class.getDeclaredField("mItemCount");
                mItemCountField.setAccessible(true);

                // 原始值
                int currentCount = mItemCountField.getInt(mState);
                // 限定条件
                if (newCount >= 0 && newCount <= maxCount) {
                    // 更新新值
                    mItemCountField.setInt(mState, newCount);
                    // Reached only when newCount lies in 0..maxCount. Otherwise nothing is written
                    // and RESULT_INVALID is returned.
                    originalCount = currentCount;
                }
            } else {
                originalCount = STATE_NO_STATE;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // All error codes are negative, so callers can tell them apart from a real count,
            // which is 0 or more.
            originalCount = RESULT_ERROR;
        }

        return originalCount;
    }

    /**
     * 计算可用空间
     *
     * @param dimension 总空间
     * @param marginLeft 左外边距
     * @param marginTop 上外边距
     * @param marginRight 右外边距
     * @param marginBottom 下外边距
     * @param horizontal 是否算宽
     * @return 可用的空间大小
     */
    public static final int computeAvailableSpace(int dimension, int marginLeft, int marginTop,
                                                  int marginRight, int marginBottom, boolean horizontal) {
        if (dimension <= 0) {
            return 0;
        }
        // Example: dimension 100 with margins 30 and 80 goes negative, and the next line clamps it
        // to 0.
        dimension = horizontal ? dimension - marginLeft - marginRight : dimension - marginTop - marginBottom;
        return dimension >= 0 ? dimension : 0;
    }

    /**
     * 应用边距
     *
     * @param v 要设置的View
     * @param left 左边距
     * @param top 上边距
     * @param right 右边距
     * @param bottom 下边距
     * @return 是否设置成功
     */
    public static final boolean applyMargins(View v, int left, int top, int right, int bottom) {
        if (v != null) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp == null) {
                // WRAP_CONTENT is used only when the view had no params at all.
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            ViewGroup.MarginLayoutParams marginLp = lp instanceof ViewGroup.MarginLayoutParams ?
                    (ViewGroup.MarginLayoutParams) lp : new ViewGroup.MarginLayoutParams(lp);
            marginLp.setMargins(left, top, right, bottom);
            v.setLayoutParams(marginLp);
            return true;
        }
        return false;
    }

    /**
     * 设置View的尺寸
     *
     * @param v 要设置的View
     * @param width 宽度
     * @param height 高度
     */
    public static final void applySize(View v, int width, int height) {
        if (v == null) {
            return;
        }

        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) {
            // Only a view without params gets new params. Existing params are changed in place and
            // set again.
            lp = new ViewGroup.LayoutParams(width, height);
        }
        lp.width = width;
        lp.height = height;

        v.setLayoutParams(lp);
    }

}
