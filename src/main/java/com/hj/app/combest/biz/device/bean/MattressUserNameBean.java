package com.hj.app.combest.biz.device.bean;

/**
 * 床垫一侧使用者的姓名
 */
public class MattressUserNameBean {
    /**
     * Name for one side, looked up by that side's devID.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
