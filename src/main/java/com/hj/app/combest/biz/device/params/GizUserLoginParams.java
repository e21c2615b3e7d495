/*
 * Carries one phone_id string, null until set and passed through unchanged.
 */
package com.hj.app.combest.biz.device.params;

public class GizUserLoginParams {
    private String phone_id;

    public String getPhone_id() {
        return phone_id;
    }

    public void setPhone_id(String phone_id) {
        this.phone_id = phone_id;
    }
}
