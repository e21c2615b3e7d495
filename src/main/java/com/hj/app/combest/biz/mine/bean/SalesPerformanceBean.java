package com.hj.app.combest.biz.mine.bean;

/**
 * 销售业绩
 */
public class SalesPerformanceBean {
}
