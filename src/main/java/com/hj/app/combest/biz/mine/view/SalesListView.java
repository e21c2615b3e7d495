/*
 * View callback with two entry points: one takes a SalesListBean, the other a single
 * StorePerformanceBean.
 */
package com.hj.app.combest.biz.mine.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.mine.bean.SalesListBean;
import com.hj.app.combest.biz.mine.bean.StorePerformanceBean;

public interface SalesListView extends IMvpView{

    void setSalesList(SalesListBean bean);

    void setStorePerformanceByStoreId(StorePerformanceBean bean);

}
