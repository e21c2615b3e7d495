/*
 * One selectable alarm mode entry, with the same shape as the custom repeat option: display name,
 * selected flag and integer type.
 */
package com.hj.app.combest.biz.device.bean;

public class BedAlarmModeBean {
    private String repeatName;
    private boolean selected;
    /**
     * repeatType defaults to 0 until a setter assigns it.
     */
    private int repeatType;

    public String getRepeatName() {
        return repeatName;
    }

    public void setRepeatName(String repeatName) {
        this.repeatName = repeatName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }
}
