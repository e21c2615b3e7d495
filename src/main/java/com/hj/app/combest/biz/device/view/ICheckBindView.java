/*
 * View callbacks for a bind check: the bound user's info as text, and the device's
 * DeviceMacNoBean.
 */
package com.hj.app.combest.biz.device.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.bean.DeviceMacNoBean;

public interface ICheckBindView extends IMvpView {
    void setBindUserInfo(String info);

    void setDeviceInfo(DeviceMacNoBean info);
}
