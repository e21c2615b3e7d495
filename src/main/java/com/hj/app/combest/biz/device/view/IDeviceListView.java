/*
 * View callback that receives the bound devices as a list of Device objects.
 */
package com.hj.app.combest.biz.device.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.bean.Device;

import java.util.List;

public interface IDeviceListView extends IMvpView {
    void setBoundDeviceList(List<Device> list);
}
