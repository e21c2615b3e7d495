package com.hj.app.combest.biz.product.bean;

/**
 * 商品规格组合（规格接口goodsArgsRulesList里的一项），界面未用到其字段
 */
public class GoodsRulesBean {
}
