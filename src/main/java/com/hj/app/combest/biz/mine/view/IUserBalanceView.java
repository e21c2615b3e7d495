/*
 * View callback that receives a single AccountBalanceBean through setBalance.
 */
package com.hj.app.combest.biz.mine.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.mine.bean.AccountBalanceBean;

public interface IUserBalanceView extends IMvpView {

    void setBalance(AccountBalanceBean accountBalanceBean);

}
