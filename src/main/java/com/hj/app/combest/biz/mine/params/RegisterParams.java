package com.hj.app.combest.biz.mine.params;

/**
 * 注册参数
 */
public class RegisterParams {

    private String username;
    /**
     * Digested with PasswordEncryptor, like the login password.
     */
    private String password;
    /**
     * code and mobileCode are separate fields; keep each with the value it was given.
     */
    private String code;
    private String mobileCode;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMobileCode() {
        return mobileCode;
    }

    public void setMobileCode(String mobileCode) {
        this.mobileCode = mobileCode;
    }
}
