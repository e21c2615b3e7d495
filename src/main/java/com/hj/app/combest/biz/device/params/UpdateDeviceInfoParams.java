package com.hj.app.combest.biz.device.params;

/**
 * 修改设备的入参：设备id、名称和机器类型id
 */
public class UpdateDeviceInfoParams {
    /**
     * Id of the bound device record, the same as Device.id.
     */
    private int id;
    private String productName;
    /**
     * Machine type id, the same as DeviceCategory.id.
     */
    private int typeId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
