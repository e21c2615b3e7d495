package com.hj.app.combest.biz.chat.params;

/**
 * 获取咨询医生的参数，ip 为用户所在网络的IP
 */
public class DoctorInfoParams {

    /**
     * IP of the user's network, sent when fetching the consulting doctor.
     */
    private String ip;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
