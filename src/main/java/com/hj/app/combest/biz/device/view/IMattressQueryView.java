/*
 * View callback that receives queried mattress device info as a MattressBean.
 */
package com.hj.app.combest.biz.device.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.bean.MattressBean;

public interface IMattressQueryView extends IMvpView {
    void setDeviceInfo(MattressBean info);
}
