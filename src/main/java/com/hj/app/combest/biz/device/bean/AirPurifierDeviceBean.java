package com.hj.app.combest.biz.device.bean;

/**
 * 空气净化器平台上的一台设备(IAirPurifierDeviceView的设备列表项)
 */
public class AirPurifierDeviceBean {
}
