/*
 * Names a pillowDataId together with an int type; both default to 0 and are not checked by the
 * accessors.
 */
package com.hj.app.combest.biz.device.params;

public class ShareDataParams {
    private int pillowDataId;

    private int type;

    public int getPillowDataId() {
        return pillowDataId;
    }

    public int getType() {
        return type;
    }

    public void setPillowDataId(int pillowDataId) {
        this.pillowDataId = pillowDataId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
