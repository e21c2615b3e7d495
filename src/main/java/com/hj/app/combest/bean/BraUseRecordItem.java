/*
 * Pairs a mode name with a long use time for one usage record; the class fixes no unit for the
 * time and accepts null names.
 */
package com.hj.app.combest.bean;

public class BraUseRecordItem {

    /**
     * 模式名称
     */
    private String modeName;
    /**
     * 使用时间
     */
    private long useTime;

    public String getModeName() {
        return modeName;
    }

    public long getUseTime() {
        return useTime;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }
}
