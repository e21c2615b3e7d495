/*
 * View callback that VerificationCodePresenter feeds the data string after a successful send.
 */
package com.hj.app.combest.biz.mine.view;

import com.hj.app.combest.biz.IMvpView;

public interface IUserVerificationCodeView extends IMvpView{

    void testSetCode(String s);

}
