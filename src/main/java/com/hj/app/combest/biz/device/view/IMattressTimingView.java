/*
 * View callback that receives mattress timing settings as one MattressTimingSettingsBean.
 */
package com.hj.app.combest.biz.device.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.bean.MattressTimingSettingsBean;

public interface IMattressTimingView extends IMvpView {
    void setMattressTimingInfo(MattressTimingSettingsBean info);
}
