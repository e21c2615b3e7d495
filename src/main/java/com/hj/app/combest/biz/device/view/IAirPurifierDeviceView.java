/*
 * Callback contract for an air purifier device screen: receives the device list and success flags
 * for bind, unbind and device update requests.
 */
package com.hj.app.combest.biz.device.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.bean.AirPurifierDeviceBean;

import java.util.List;

public interface IAirPurifierDeviceView extends IMvpView {
    void onDeviceList(List<AirPurifierDeviceBean> deviceList);

    void onBindResult(boolean isSuccess);

    void onUnbindResult(boolean isSuccess);

    void onUpdateDeviceResult(boolean isSuccess);
}
