/*
 * View callback that receives one BraUserInfoBean to display.
 */
package com.hj.app.combest.biz.device.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.bean.BraUserInfoBean;

public interface IBraUserInfoView extends IMvpView {
    void setInfo(BraUserInfoBean info);
}
