/*
 * The view receives the chat's own user and target user profiles, plus the base success and error
 * callbacks.
 */
package com.hj.app.combest.biz.chat.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.chat.bean.JChatUserInfoBean;

public interface IJChatUserInfo extends IMvpView {


    void setUserInfo(JChatUserInfoBean jChatUserInfo);

    void setTargetUserInfo(JChatUserInfoBean jChatUserInfo);
}
