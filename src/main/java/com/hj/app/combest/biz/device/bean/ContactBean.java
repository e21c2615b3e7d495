/*
 * Wraps one phone number; the constructor stores it through the setter, so both paths assign the
 * same field.
 */
package com.hj.app.combest.biz.device.bean;

public class ContactBean {
    private String phoneNumber;

    public ContactBean(String _phoneNumber) {
        setPhoneNumber(_phoneNumber);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
