/*
 * Serializable holder for an online status and a network status, both stored as ints.
 */
package com.hj.app.combest.biz.device.bean;

import java.io.Serializable;

public class MqttOnlineStateBean implements Serializable {
    /**
     * device_id : 35052008
     * status : 1
     * network_status : 1        //0到1是5分钟当知道时候，1到-1是两分钟的时候
     */
    private int status;
    /**
     * The underscore in network_status and its accessors keeps the property name identical to the
     * key in the sample above.
     */
    private int network_status;

    public int getNetwork_status() {
        return network_status;
    }

    public void setNetwork_status(int network_status) {
        this.network_status = network_status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


}
