package com.hj.app.combest.biz.device.params;

/**
 * 修改一条枕头数据的入睡/起床时间，只改不为空的那个
 */
public class UpdateAsleepAwakeParams {
    private int id;

    /**
     * Boxed Long so an unset time stays null and is left out of the JSON. A primitive long would
     * send 0 instead.
     */
    private Long bedTime;

    private Long awakeTime;

    public int getId() {
        return id;
    }

    public Long getBedTime() {
        return bedTime;
    }

    public Long getAwakeTime() {
        return awakeTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBedTime(Long bedTime) {
        this.bedTime = bedTime;
    }

    public void setAwakeTime(Long awakeTime) {
        this.awakeTime = awakeTime;
    }
}
