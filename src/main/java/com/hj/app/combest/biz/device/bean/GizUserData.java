package com.hj.app.combest.biz.device.bean;

/**
 * 机智云账号
 */
public class GizUserData {

    /**
     * Cloud account uid. It is always used together with the token below.
     */
    private String uid;
    private String token;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
