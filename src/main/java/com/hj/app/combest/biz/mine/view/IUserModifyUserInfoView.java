/*
 * View callback that receives an image URL as a string.
 */
package com.hj.app.combest.biz.mine.view;

import com.hj.app.combest.biz.IMvpView;

public interface IUserModifyUserInfoView extends IMvpView {

    void setImageUrl(String imgUrl);

}
