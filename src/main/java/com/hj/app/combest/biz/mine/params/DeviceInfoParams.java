package com.hj.app.combest.biz.mine.params;

/**
 * 手机信息参数
 */
public class DeviceInfoParams {

    private String code;
    private String models;
    /**
     * type is a primitive int, so it goes out as 0 unless set.
     */
    private int type;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getModels() {
        return models;
    }

    public void setModels(String models) {
        this.models = models;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
