package com.hj.app.combest.biz.mine.bean;

/**
 * 门店订单
 */
public class StoreOrderBean {
}
