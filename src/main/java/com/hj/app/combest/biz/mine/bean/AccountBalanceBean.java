/*
 * Holds one account balance record: a beginning balance, current, monthly and yearly money
 * figures, a long addDate and an attached StoreOrderBean. Money values are kept as strings, so
 * they keep whatever formatting they were given and must be parsed before any arithmetic. Getters
 * and setters do no checks, so any object field may be null.
 */
package com.hj.app.combest.biz.mine.bean;

public class AccountBalanceBean {
    private long    addDate;
    private String  beginningBalance;
    private String  money;
    private String  monthMoney;
    private StoreOrderBean orderVO;
    private String  yearMoney;

    public long getAddDate() {
        return addDate;
    }

    public String getBeginningBalance() {
        return beginningBalance;
    }

    public String getMoney() {
        return money;
    }

    public String getMonthMoney() {
        return monthMoney;
    }

    public StoreOrderBean getOrderVO() {
        return orderVO;
    }

    public String getYearMoney() {
        return yearMoney;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }

    public void setBeginningBalance(String beginningBalance) {
        this.beginningBalance = beginningBalance;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setMonthMoney(String monthMoney) {
        this.monthMoney = monthMoney;
    }

    public void setOrderVO(StoreOrderBean orderVO) {
        this.orderVO = orderVO;
    }

    public void setYearMoney(String yearMoney) {
        this.yearMoney = yearMoney;
    }
}
