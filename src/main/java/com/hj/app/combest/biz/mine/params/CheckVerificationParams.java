package com.hj.app.combest.biz.mine.params;

/**
 * 校验验证码参数
 */
public class CheckVerificationParams {

    private String phone;
    private String code;
    /**
     * Send the same phone and type as the SendVerificationParams request that issued the code.
     */
    private int type;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
