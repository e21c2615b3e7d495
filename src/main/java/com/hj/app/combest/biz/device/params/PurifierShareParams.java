package com.hj.app.combest.biz.device.params;

/**
 * 净化器分享：被分享用户的手机号
 */
public class PurifierShareParams {
    /**
     * Phone number of the user the purifier is shared with.
     */
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
