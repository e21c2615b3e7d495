/*
 * View callback that receives mattress user info as a list of the nested InfoDetail entries, not
 * the whole MattressUserInfoBean.
 */
package com.hj.app.combest.biz.device.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.bean.MattressUserInfoBean;

import java.util.List;

public interface IMattressUserInfoView extends IMvpView {
    void setUserInfo(List<MattressUserInfoBean.InfoDetail> info);
}
