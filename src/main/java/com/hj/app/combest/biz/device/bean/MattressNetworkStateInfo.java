/*
 * Network state report for one device, identified by devID.
 */
package com.hj.app.combest.biz.device.bean;

public class MattressNetworkStateInfo {


    /**
     * networkState : 0  0 网络不稳定  1链接中  2连接稳定
     * devID : qwe13dqw
     */

    private String  networkState;
    private String devID;


    /**
     * networkState is a String, so the states listed above arrive as text such as "2", not as the
     * int 2.
     */
    public String getNetworkState() {
        return networkState;
    }

    public void setNetworkState(String networkState) {
        this.networkState = networkState;
    }

    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }
}
