/*
 * View callback receiving one SalesPerformanceBean through setSalesPerformance.
 */
package com.hj.app.combest.biz.mine.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.mine.bean.SalesPerformanceBean;

public interface SalesPerformanceView extends IMvpView {

    void setSalesPerformance(SalesPerformanceBean bean);

}
