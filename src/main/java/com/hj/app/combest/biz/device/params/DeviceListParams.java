/*
 * Wraps a single int machineTypeId, which stays 0 until it is set.
 */
package com.hj.app.combest.biz.device.params;

public class DeviceListParams {
    private int machineTypeId;

    public int getMachineTypeId() {
        return machineTypeId;
    }

    public void setMachineTypeId(int machineTypeId) {
        this.machineTypeId = machineTypeId;
    }
}
