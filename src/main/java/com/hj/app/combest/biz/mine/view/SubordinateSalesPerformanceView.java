/*
 * View callback with four entry points: lists of store, manager and supervisor performance beans,
 * plus one StorePerformanceBean on its own.
 */
package com.hj.app.combest.biz.mine.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.mine.bean.ManagerPerformanceBean;
import com.hj.app.combest.biz.mine.bean.StorePerformanceBean;
import com.hj.app.combest.biz.mine.bean.SupervisorPerformanceBean;

import java.util.List;

public interface SubordinateSalesPerformanceView extends IMvpView{

    void setStorePerformance(List<StorePerformanceBean> beanList);

    /**
     * Shares its signature with SalesListView, so one class can implement both.
     */
    void setStorePerformanceByStoreId(StorePerformanceBean bean);

    void setManagerPerformance(List<ManagerPerformanceBean> beanList);

    void setSupervisorPerformance(List<SupervisorPerformanceBean> beanList);

}
