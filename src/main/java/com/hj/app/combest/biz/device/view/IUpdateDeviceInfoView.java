/*
 * View callback reporting whether a device info update succeeded, along with a message.
 */
package com.hj.app.combest.biz.device.view;

import com.hj.app.combest.biz.IMvpView;

public interface IUpdateDeviceInfoView extends IMvpView {
    void setUpdateResult(boolean isSuccess, String message);
}
