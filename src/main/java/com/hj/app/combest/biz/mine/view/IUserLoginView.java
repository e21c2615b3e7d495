/*
 * View callback told through one boolean whether a login succeeded.
 */
package com.hj.app.combest.biz.mine.view;

import com.hj.app.combest.biz.IMvpView;

public interface IUserLoginView extends IMvpView{

    void loginSuccess(boolean isSuccess);

}
