/*
 * View callback receiving one YearPerformanceBean through setPerformanceDetail.
 */
package com.hj.app.combest.biz.mine.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.mine.bean.YearPerformanceBean;

public interface PerformanceDetailView extends IMvpView {

    void setPerformanceDetail(YearPerformanceBean bean);

}
