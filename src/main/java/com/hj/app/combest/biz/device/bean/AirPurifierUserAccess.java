package com.hj.app.combest.biz.device.bean;

/**
 * 空气净化器平台的登录凭证(IAirPurifierLoginView的登录结果)
 */
public class AirPurifierUserAccess {
}
