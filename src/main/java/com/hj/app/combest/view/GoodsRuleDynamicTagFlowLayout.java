/*
 * Arranges a list of rule options as TextView labels that wrap into rows, and tracks which label
 * is selected. setRuleFlowLayout builds one TextView for each child bean and styles it as chosen,
 * out of stock or normal. A click goes to changeChooseIsSelected, which updates chooseIndex and
 * restyles the affected labels before the listener is told. onMeasure measures every child and
 * packs the children greedily into Line objects kept in lines. onLayout then positions each Line
 * from that list, so it relies on the measure pass having filled it.
 */
package com.hj.app.combest.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.product.bean.GoodsArgsBean;
import com.hj.app.combest.biz.product.bean.GoodsArgsChildBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态的流式布局-------------只能添加TextView
 */
public class GoodsRuleDynamicTagFlowLayout extends RelativeLayout {

    //每一行
    class Line {

        //存放每一行的子view
        private List<View> children;
        /**
         * Tallest measured height among the children added so far; it becomes the row's height
         * when rows are stacked.
         */
        int height;

        public Line() {
            children = new ArrayList<>();
        }

        /**
         * 添加到一行当中
         *
         * @param child
         */
        public void addChild(View child) {
            children.add(child);
            // Keeps height at the maximum, so a row holding 40 px and 48 px labels is 48 px tall.
            if (height < child.getMeasuredHeight()) {
                height = child.getMeasuredHeight();
            }
        }

        public int getChildCount() {
            return children.size();
        }

        /**
         * @return 返回当前Line的高度
         */
        public int getHeight() {
            return height;
        }

        //需要确定每个子view的位置
        public void layout(int l, int t) {
            int lineWidth = getMeasuredWidth();
            int left = l + getPaddingLeft();
            int right = lineWidth - getPaddingRight();
            for (int j = 0; j < children.size(); j++) {
                View child = children.get(j);
                // Each child is top-aligned at t and placed at its measured size, and the next
                // child starts its width plus horizontalSpacing further right. For example, widths
                // 120 and 80 starting at l=0 with spacing 15 give lefts of 0 and 135.
                child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
                l += child.getMeasuredWidth() + horizontalSpacing;
            }
        }
    }


    /**
     * Receives the rule id, the clicked option's id and whether the click left that option
     * selected; selected is false when the click cleared the current choice.
     */
    public interface OnItemClickListener {
        void onItemClick(int ruleId, int ruleChildId, boolean selected);
    }

    /**
     * 私有不需要设置的属性
     */
    private Context context;

    /**
     * Spacings, text size and text padding are held in pixels. dp2px and sp2px run here during
     * field initialization, after the superclass constructor has made the resources available.
     */
    private int horizontalSpacing = dp2px(10);// 每一个child之间的横向间距
    private int verticalSpacing = dp2px(10); // 每一行之间的竖向间距
    private List<Line> lines = new ArrayList<>();  //存放view
    private int lineSize = 0;// 每一行的大小

    /**
     * 需要自定义的属性
     */
    private int textSize = sp2px(15);  // 字体大小
    private int color_normal = 0xff000000;
    private int color_no_stock = getResources().getColor(R.color.text_no_stock);// 不可选状态（没有库存）
    private int color_choose = getResources().getColor(R.color.text_rule_choose);// 选中状态
    private int bg_normal = R.drawable.bg_rule_normal;
    private int bg_no_stock = R.drawable.bg_rule_no_stock;
    private int bg_choose = R.drawable.bg_rule_choose;

    private int textPaddingH = dp2px(7);  // 左右padding
    private int textPaddingV = dp2px(4);  // 上下padding


    /**
     * Row being filled during onMeasure. It joins lines when a child that does not fit forces a
     * new row, or at the end of the pass.
     */
    private Line line;

    /**
     * Child index of the selected label, or -1 when nothing is selected. Child indices match list
     * positions because setRuleFlowLayout adds the labels in list order to an emptied layout.
     */
    private int chooseIndex = -1; // 被选中的角标

    public GoodsRuleDynamicTagFlowLayout(Context context) {
        this(context, null);
        this.context = context;
    }

    public GoodsRuleDynamicTagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public GoodsRuleDynamicTagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Ignored, so background changes requested on this layout have no effect; the labels are
     * separate TextViews and keep their own backgrounds.
     */
    @Override
    public void setBackgroundResource(int resid) {
        //不操作
    }

    /**
     * Also does nothing; label colors come from the color_ fields.
     */
    public void setTextColor(int color) {
        //不操作
    }

    /**
     * 改变角标
     */
    private boolean changeChooseIsSelected(int index) {
        // There are three cases. With no selection, index becomes chosen. Clicking the selected
        // index clears it and returns false. Otherwise the old choice is restyled as normal and
        // index becomes chosen. Both index and chooseIndex must be valid child positions holding
        // TextViews.
        boolean selected = true;
        if (chooseIndex == -1) {
            chooseIndex = index;
            TextView tv = (TextView) getChildAt(index);
            tv.setTextColor(color_choose);
            tv.setBackgroundResource(bg_choose);
        } else if (chooseIndex == index) {
            chooseIndex = -1;
            selected = false;
            TextView tv = (TextView) getChildAt(index);
            tv.setTextColor(color_normal);
            tv.setBackgroundResource(bg_normal);
        } else {
            TextView tv = (TextView) getChildAt(chooseIndex);
            tv.setTextColor(color_normal);
            tv.setBackgroundResource(bg_normal);
            tv = (TextView) getChildAt(index);
            tv.setTextColor(color_choose);
            tv.setBackgroundResource(bg_choose);
            chooseIndex = index;
        }
        return selected;
    }

    private int dp2px(float dpValues) {
        Resources r = getResources();
        // The result is truncated, so at density 1.5, 10 dp gives 15 px and 7 dp gives 10 px (10.5
        // cut down).
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValues, r.getDisplayMetrics());
        return (int) px;
    }

    private void newLine() {
        // Closes the current row into lines, then starts an empty row with lineSize reset.
        if (line != null) {
            lines.add(line);
        }
        line = new Line();
        lineSize = 0;
    }

    private void restoreLine() {
        // Drops the rows from the previous measure pass so that onMeasure rebuilds them from
        // scratch.
        lines.clear();
        line = new Line();
        lineSize = 0;
    }

    private int sp2px(float spValues) {
        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValues, r.getDisplayMetrics());
        return (int) px;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // RelativeLayout positions the children first, and the loop below then lays them out again
        // row by row, replacing those positions.
        super.onLayout(changed, l, t, r, b);
        // 对所有的Line进行布局
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            line.layout(left, top); // 定位一个Line
            // Rows stack downward from the top padding, each advancing by the row's height plus
            // verticalSpacing.
            top += line.getHeight() + verticalSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Content width in pixels; rows wrap against this value.
        int selfWidthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();  //控件内容宽度
        int selfHeightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom() - getPaddingTop();    //控件内容高度
        int selfWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int selfHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        restoreLine();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);// 获取到指定i位置的子View
            // An EXACTLY parent size is passed to each child as AT_MOST, so wrap_content labels
            // take their natural width instead of the whole row.
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(selfWidthSize, selfWidthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : selfWidthMode);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(selfHeightSize, selfHeightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : selfHeightMode);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);  //对所有的child进行测量
            if (line == null) {
                line = new Line();
            }
            // Greedy wrapping, where lineSize counts widths plus one spacing per placed child.
            // With width 300, spacing 10 and children of 120, 120 and 80: 120 fits (130), 250 fits
            // (260), 340 does not, so 80 starts a new row with lineSize 90.
            lineSize += child.getMeasuredWidth();
            if (lineSize <= selfWidthSize) {
                line.addChild(child);
                lineSize += horizontalSpacing;
            } else {
                newLine();
                line.addChild(child);
                lineSize += child.getMeasuredWidth() + horizontalSpacing;
            }
        }
        // The last row is still open after the loop, so it is added here unless lines already
        // holds it.
        if (line != null && !lines.contains(line)) {
            lines.add(line);
        }

        // 在此处已经知道行数
        int selfHeight = 0;
        for (int j = 0; j < lines.size(); j++) {
            selfHeight += lines.get(j).getHeight();
        }
        // Total height is the sum of the row heights, plus one verticalSpacing between each pair
        // of rows, plus vertical padding. Two 40 px rows with 10 px spacing and no padding give
        // 90, and resolveSize then fits that into the height spec.
        selfHeight += (verticalSpacing * (lines.size() - 1) + getPaddingBottom() + getPaddingTop());
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(selfHeight, heightMeasureSpec));
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        // Takes dp. The new value is used from the next measure and layout pass, as no layout is
        // requested here.
        this.horizontalSpacing = dp2px(horizontalSpacing);
    }

    /**
     * 功能描述：设置数据
     *
     * @param ruleBean
     */
    public void setRuleFlowLayout(final GoodsArgsBean ruleBean, final OnItemClickListener onItemClickListener) {
        // Clears the previous labels and selection so that child indices match positions in
        // goodsArgsChildList.
        removeAllViews();
        chooseIndex = -1;
        final int ruleId = ruleBean.getId();
        int array_chooseId = ruleBean.getChooseId();
        final List<GoodsArgsChildBean> goodsArgsChildList = ruleBean.getGoodsArgsChildList();
        for (int i = 0; i < goodsArgsChildList.size(); i++) {
            TextView tv = new TextView(getContext());
            final GoodsArgsChildBean bean = goodsArgsChildList.get(i);
            boolean isStockout = bean.isStockout();  // 是否无货
            // The option whose id matches chooseId is styled as chosen and stored in chooseIndex,
            // even if it is out of stock. Other out-of-stock options get the no-stock style.
            if (array_chooseId == bean.getId()) {
                chooseIndex = i;
                tv.setTextColor(color_choose);
                tv.setBackgroundResource(bg_choose);
            } else if (isStockout) {
                tv.setTextColor(color_no_stock);
                tv.setBackgroundResource(bg_no_stock);
            } else {
                tv.setTextColor(color_normal);
                tv.setBackgroundResource(bg_normal);
            }
            tv.setText(bean.getName());
            // textSize is already in pixels, so it is applied with COMPLEX_UNIT_PX rather than
            // being scaled again.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tv.setGravity(Gravity.CENTER);
            // Padding and text size are read when each label is created, so setTextSize and the
            // setTextPadding methods take effect only if called before this method.
            tv.setPadding(textPaddingH, textPaddingV, textPaddingH, textPaddingV);
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selection state is updated and the labels restyled before the listener
                    // receives the selected flag.
                    boolean selected = changeChooseIsSelected(index);
                    onItemClickListener.onItemClick(ruleId, bean.getId(), selected);
                }
            });
            // This must come after setOnClickListener, which makes a view clickable again; placed
            // here, it leaves out-of-stock labels unclickable.
            tv.setClickable(!isStockout); // 是不是有货
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(tv, i, lp);
        }
    }

    public void setTextPaddingH(int textPaddingH) {
        // Takes dp; applies to labels created by later calls to setRuleFlowLayout.
        this.textPaddingH = dp2px(textPaddingH);
    }

    public void setTextPaddingV(int textPaddingV) {
        this.textPaddingV = dp2px(textPaddingV);
    }

    public void setTextSize(int textSize) {
        this.textSize = sp2px(textSize);
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = dp2px(verticalSpacing);
    }
}
