/*
 * View callback that receives one MattressReportBean sleep report to display.
 */
package com.hj.app.combest.biz.device.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.bean.MattressReportBean;

public interface IMattressSleepReportView extends IMvpView {
    void setReport(MattressReportBean report);
}
