/*
 * View callback that receives heart rate warning settings as one HeartRateWarningSettingsBean.
 */
package com.hj.app.combest.biz.device.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.bean.HeartRateWarningSettingsBean;

public interface IHeartRateWarningView extends IMvpView {
    void setHeartRateWarningInfo(HeartRateWarningSettingsBean info);
}
