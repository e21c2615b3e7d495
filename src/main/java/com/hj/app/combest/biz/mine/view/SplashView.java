/*
 * View callback to which SplashPresenter passes the splash image address.
 */
package com.hj.app.combest.biz.mine.view;

import com.hj.app.combest.biz.IMvpView;

public interface SplashView extends IMvpView {

    void setSplashImg(String imgUrl);

}
