package com.hj.app.combest.bean;

/**
 * 床垫界面的一个模块（页签）
 */
public class MattressModuleBean {
    /**
     * The tab's title; null until it is set.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
