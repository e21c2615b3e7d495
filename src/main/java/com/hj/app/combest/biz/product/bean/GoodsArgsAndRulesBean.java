/*
 * Holds the goods args and their rules as two lists, filled by fastjson from a reply's data
 * object. The JSON keys goodsArgsList and goodsArgsRulesList map to these lists through the setter
 * names.
 */
package com.hj.app.combest.biz.product.bean;

import java.util.List;

public class GoodsArgsAndRulesBean {

    private List<GoodsArgsBean> goodsArgsList;
    private List<GoodsRulesBean> goodsArgsRulesList;
    public List<GoodsArgsBean> getGoodsArgsList() {
        return goodsArgsList;
    }

    public List<GoodsRulesBean> getGoodsArgsRulesList() {
        return goodsArgsRulesList;
    }

    public void setGoodsArgsList(List<GoodsArgsBean> goodsArgsList) {
        this.goodsArgsList = goodsArgsList;
    }

    public void setGoodsArgsRulesList(List<GoodsRulesBean> goodsArgsRulesList) {
        this.goodsArgsRulesList = goodsArgsRulesList;
    }
}
