/*
 * View callback receiving a list of FeedbackMsgBean items plus the caller's isLoadMore flag.
 */
package com.hj.app.combest.biz.mine.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.mine.bean.FeedbackMsgBean;

import java.util.List;

public interface IUserFeedbackInfoView extends IMvpView {

    void setFeedbackInfo(List<FeedbackMsgBean> feedbackList, boolean isLoadMore);

}
