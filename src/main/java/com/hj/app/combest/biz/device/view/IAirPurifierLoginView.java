/*
 * Callbacks for an air purifier account screen: the login result with the user access object, and
 * the register result with a message.
 */
package com.hj.app.combest.biz.device.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.bean.AirPurifierUserAccess;

public interface IAirPurifierLoginView extends IMvpView {
    void onLoginResult(boolean isSuccess, AirPurifierUserAccess user);

    void onRegisterResult(boolean isSuccess, String message);
}
