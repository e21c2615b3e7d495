/*
 * Binds each specification group of the goods-choice dialog into a row. Its name goes into a text
 * view, and the group itself is handed to a tag flow layout that draws its choices. A tap on a tag
 * goes straight to the single OnRuleChooseListener set on this adapter, with the positions and
 * previous-selection flag that the flow layout reports.
 */
package com.hj.app.combest.adapter;

import android.app.Activity;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.base.BaseViewHolder;
import com.hj.app.combest.adapter.base.SimpleAdapter;
import com.hj.app.combest.biz.product.bean.GoodsArgsBean;
import com.hj.app.combest.view.GoodsRuleDynamicTagFlowLayout;

import java.util.List;

/**
 * 功能：商品选择弹窗中「规格 + 标签」外层列表适配器，负责绑定外层 item 与规则标签组件。
 * <p>
 * 外层 {@link GoodsArgsBean}：绑定规则名称与 {@link com.hj.app.combest.view.GoodsRuleDynamicTagFlowLayout}。
 */
public class GoodsRulesAdapter extends SimpleAdapter<GoodsArgsBean> {
    private static final int layoutResId = R.layout.item_single_rule;
    /**
     * Must be set before the first tag tap, because the forwarding callback calls it directly.
     */
    private OnRuleChooseListener ruleChooseListener;

    public void setRuleChooseListener(OnRuleChooseListener ruleChooseListener) {
        this.ruleChooseListener = ruleChooseListener;
    }

    public GoodsRulesAdapter(Activity activity, List<GoodsArgsBean> datas) {
        super(activity, layoutResId, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsArgsBean rule) {
        holder.getTextView(R.id.tv_rule_name).setText(rule.getName());
        //规则标签流式布局
        GoodsRuleDynamicTagFlowLayout ruleFlowLayout = (GoodsRuleDynamicTagFlowLayout) holder.getView(R.id.fl_rules);
        // A new callback is passed on each bind, so a recycled row forwards taps for the group it
        // currently shows.
        ruleFlowLayout.setRuleFlowLayout(rule, new GoodsRuleDynamicTagFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int ruleItemPosition, int ruleTabPosition, boolean rulePreviousSelected) {
                ruleChooseListener.onChoose(ruleItemPosition, ruleTabPosition, rulePreviousSelected);
            }
        });
    }

    /**
     * 功能：规格标签点击回调，把标签组件的点击结果转给外层。
     */
    public interface OnRuleChooseListener{
        void onChoose(int ruleItemPosition, int ruleTabPosition, boolean rulePreviousSelected);
    }
}
