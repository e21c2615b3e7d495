/*
 * View callback receiving a list of UserInfoBean entries through setSubordinates.
 */
package com.hj.app.combest.biz.mine.view;

import com.hj.app.combest.bean.UserInfoBean;
import com.hj.app.combest.biz.IMvpView;

import java.util.List;

public interface IUserGetSubordinateView extends IMvpView{

    void setSubordinates(List<UserInfoBean> subordinateList);

}
