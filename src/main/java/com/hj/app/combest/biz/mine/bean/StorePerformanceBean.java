package com.hj.app.combest.biz.mine.bean;

/**
 * 门店业绩
 */
public class StorePerformanceBean {
}
