/*
 * View callback receiving a list of StoreOrderBean items with the caller's isRefresh flag.
 */
package com.hj.app.combest.biz.mine.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.mine.bean.StoreOrderBean;

import java.util.List;

public interface IUserOrderView extends IMvpView {

    void setOrder(List<StoreOrderBean> storeOrderBeanList, boolean isRefresh);

}
