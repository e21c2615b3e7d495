/*
 * GridView that reports its full content height, so a scrolling parent can show every row without
 * nested scrolling.
 */
package com.hj.app.combest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 重写该方法，达到使GridView适应ScrollView的效果
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        /**
         * 该属性告诉测量系统可以按照任何需要的尺寸来布局。
         * <p>
         * 可以理解为 预留/占地
         */
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE
                >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 fits the 30 size bits of a MeasureSpec, whose top two bits hold
        // the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
