package com.hj.app.combest.biz.device.bean;

import java.io.Serializable;

/**
 * 设备分类：id即机器类型id，img为分类图片，icon为设备列表中的小图标
 */
public class DeviceCategory implements Serializable {
    /**
     * Machine type id, the same value sent as typeId in DeviceBindParams and
     * UpdateDeviceInfoParams. The class is Serializable because Device holds it as a field.
     */
    private int id;
    private String name;
    private String img;
    private String icon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
