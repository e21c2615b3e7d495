/*
 * View callback that receives a mattress user name as a string.
 */
package com.hj.app.combest.biz.device.view;

import com.hj.app.combest.biz.IMvpView;

public interface IMattressUserNameView extends IMvpView {
    void setUserName(String info);
}
