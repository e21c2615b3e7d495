/*
 * View callbacks delivering two DeviceCategory lists: all device categories, and the categories
 * already bound.
 */
package com.hj.app.combest.biz.device.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.bean.DeviceCategory;

import java.util.List;

public interface IUserDeviceView extends IMvpView {
    void setDeviceCategories(List<DeviceCategory> list);

    void setBoundCategories(List<DeviceCategory> list);
}
