/*
 * Computes the screen position for a popup. It measures the popup at its natural size, then places
 * it below the anchor if the space under the anchor can hold it, otherwise above. In both cases x
 * aligns the popup's right edge with the screen's right edge. The result is [x, y] in screen
 * pixels.
 */
package com.hj.app.combest.util;

import android.content.Context;
import android.view.View;

/**
 * Description:弹窗位置定位
 */
public class ViewLocationUtil {

    /**
     * 计算弹窗在锚点下方还是上方显示
     * @param anchor 锚点View
     * @param popupView 弹窗View
     * @return 计算好的弹窗位置
     */
    public static int[] calculatePopupLocation(View anchor,
            View popupView) {
        int[] windowPos = new int[2];//弹窗的所在坐标x=0,y=0
        //开始计算弹出窗上下左右的坐标
        int[] anchorLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);//锚点在屏幕中的坐标x=0,y=1
        int anchorHeight = anchor.getHeight();//锚点的高度
        int screenHeight = getScreenHeight(anchor.getContext());//获取屏幕的高度
        int screenWidth = getScreenWidth(anchor.getContext());//获取屏幕的宽度
        //先测算一个弹出窗
        popupView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED gives the popup's unconstrained size, so the size must be
        // read after the measure call.
        int popupHeight = popupView.getMeasuredHeight();//弹窗的高度
        int popupWidth = popupView.getMeasuredWidth();//弹窗的宽度


        // Compares the space below the anchor's bottom with the popup height. For example, with a
        // screen height of 1920, anchor y 1500, anchor height 100 and popup height 400,
        // 1920-1500-100 = 320 < 400, so the popup goes above at y = 1100. With a popup height of
        // 300 it goes below at y = 1600.
        boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < popupHeight);//是否需要向上偏移
        if (isNeedShowUp) {
            //在锚点的上方弹出
            windowPos[0] = screenWidth - popupWidth;

            windowPos[1] = anchorLoc[1]-popupHeight;
        } else {
            //在锚点的下方弹出
            windowPos[0] = screenWidth - popupWidth;

            // Below the anchor, the popup's top edge touches the anchor's bottom edge.
            windowPos[1] = anchorLoc[1] + anchorHeight;

        }
        return windowPos;
    }

    /**
     * 获取屏幕高度(px)
     */
    private static int getScreenHeight(Context mContext) {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕宽度(px)
     */
    private static int getScreenWidth(Context mContext) {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }
}
