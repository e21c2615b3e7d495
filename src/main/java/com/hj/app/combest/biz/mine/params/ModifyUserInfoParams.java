package com.hj.app.combest.biz.mine.params;

/**
 * 修改用户信息参数，为null的项不修改
 */
public class ModifyUserInfoParams {

    /**
     * Set only the fields to change; an empty string is not null and counts as a change.
     */
    private String avatar;
    private String realName;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
