package com.hj.app.combest.biz.mine.bean;

/**
 * 账户明细
 */
public class AccountDetailBean {
}
