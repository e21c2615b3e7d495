/*
 * Bundles a MAC string with a type string, which the only constructor always fixes to "5".
 */
package com.hj.app.combest.biz.device.params;

public class BraInfoParams {
    private String macNo;

    private String type;

    public String getMacNo() {
        return macNo;
    }

    public String getType() {
        return type;
    }

    public BraInfoParams(String macAddress) {
        this.setMacNo(macAddress);
        // String.valueOf(5) yields the string "5"; setType can still replace it afterwards.
        this.setType(String.valueOf(5));
    }

    public void setMacNo(String macNo) {
        this.macNo = macNo;
    }

    public void setType(String type) {
        this.type = type;
    }
}
