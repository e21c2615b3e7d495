package com.hj.app.combest.biz.chat.bean;

/**
 * 咨询会话一方的聊天账号：用户名、昵称和头像
 */
public class JChatUserInfoBean {
    /**
     * All three fields stay null until they are set.
     */
    private String username;
    private String nickname;
    private String avatar;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
