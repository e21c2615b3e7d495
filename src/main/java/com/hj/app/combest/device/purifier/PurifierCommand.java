/*
 * Integer command codes that PurifierCommandTask switches on to choose a platform call and then
 * reuses as Message.what; the leading digit groups them by area: login, registration, device list,
 * device changes, sharing and QR code.
 */
package com.hj.app.combest.device.purifier;

public class PurifierCommand {

    public static final int CMD_LOGIN = 10001; // 登录
    public static final int CMD_GET_REG_CODE = 20003; // 注册码
    public static final int CMD_GET_REG = 20004; // 注册
    public static final int CMD_GET_DEVICE_LIST = 30001; // 获取设备列表
    public static final int CMD_UPDATE_NAME = 40001; // 修改设备名称
    public static final int CMD_SEND_DEVICE = 40002; // 发送设备指令
    public static final int CMD_DELETE_DEVICE = 40003; // 删除设备
    public static final int CMD_ADD_DEVICE = 40004; // 添加设备
    public static final int CMD_ADD_SHARE = 50001; // 添加分享
    public static final int CMD_DELETE_SHARE = 50002; // 取消分享
    public static final int CMD_GET_SHARE_LIST = 50003; // 分享列表
    public static final int CMD_QR_CODE = 60001; // 二维码

}
