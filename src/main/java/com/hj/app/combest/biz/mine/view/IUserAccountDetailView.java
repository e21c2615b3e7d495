/*
 * View callback receiving a list of AccountDetailBean entries together with the caller's isRefresh
 * flag.
 */
package com.hj.app.combest.biz.mine.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.mine.bean.AccountDetailBean;

import java.util.List;

public interface IUserAccountDetailView extends IMvpView{

    void setDetail(List<AccountDetailBean> accountDetailBeanList, boolean isRefresh);

}
