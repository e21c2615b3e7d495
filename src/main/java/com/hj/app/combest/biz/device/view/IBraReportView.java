/*
 * View callback that receives a bra report already parsed into a BraReportBean.
 */
package com.hj.app.combest.biz.device.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.bean.BraReportBean;

public interface IBraReportView extends IMvpView {
    void setBraReport(BraReportBean bean);
}
