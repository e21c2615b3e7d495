package com.hj.app.combest.biz.mine.bean;

/**
 * 销售列表
 */
public class SalesListBean {
}
