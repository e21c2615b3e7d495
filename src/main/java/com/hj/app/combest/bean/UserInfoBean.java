package com.hj.app.combest.bean;

/**
 * 用户信息
 */
public class UserInfoBean {

    /**
     * 0 until it is set; the id is an int, not a long.
     */
    private int id;
    private String username;
    private String phone;
    /**
     * realName and avatar may stay null when they are not set.
     */
    private String realName;
    private String avatar;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
