/*
 * View callback that receives one GoodsArgsAndRulesBean from its presenter for display.
 */
package com.hj.app.combest.biz.product.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.product.bean.GoodsArgsAndRulesBean;

public interface GoodsArgsView extends IMvpView {
    void setArgsAndRules(GoodsArgsAndRulesBean goodsArgsAndRulesBean);
}
