package com.hj.app.combest.biz.device.params;

/**
 * 绑定设备的入参：MAC地址、型号、名称和机器类型id
 */
public class DeviceBindParams {
    /**
     * Identifies the device being bound.
     */
    private String macAddress;
    private String models;
    private String productName;
    /**
     * Same value as DeviceCategory.id. It is a primitive int, so an unset value is sent as 0.
     */
    private int typeId;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getModels() {
        return models;
    }

    public void setModels(String models) {
        this.models = models;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
