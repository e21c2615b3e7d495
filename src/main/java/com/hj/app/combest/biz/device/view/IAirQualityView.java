/*
 * View callback that receives a single AirQualityBean to display.
 */
package com.hj.app.combest.biz.device.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.bean.AirQualityBean;

public interface IAirQualityView extends IMvpView {
    void setAirQualityInfo(AirQualityBean info);
}
