/*
 * View callbacks for bed alarms: one delivers the alarm list, the other the single BedAlarmBean
 * after a save.
 */
package com.hj.app.combest.biz.device.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.bean.BedAlarmBean;

import java.util.List;

public interface IBedAlarmView extends IMvpView {
    void setAlarmList(List<BedAlarmBean> list);

    void saveSuccess(BedAlarmBean bean);
}
