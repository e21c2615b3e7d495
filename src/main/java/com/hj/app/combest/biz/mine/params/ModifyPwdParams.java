package com.hj.app.combest.biz.mine.params;

/**
 * 修改密码参数，找回密码时用手机号和验证码代替旧密码
 */
public class ModifyPwdParams {

    /**
     * userId is a String here, unlike the numeric user ids in other params.
     */
    private String userId;
    private String phone;
    /**
     * When recovering a password, phone and code stand in for oldPassword, which then stays null.
     */
    private String code;
    private String oldPassword;
    private String newPassword;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
