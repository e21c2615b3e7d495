/*
 * Callbacks JoinVideoPresenter makes after each of its requests succeeds; failures arrive through
 * onError inherited from IMvpView.
 */
package com.hj.app.combest.biz.join.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.join.bean.JoinVideoBean;
import com.hj.app.combest.biz.join.bean.VideoCommentBean;
import com.hj.app.combest.biz.product.bean.GoodsDetailBean;

import java.util.List;

public interface IJoinVideoView extends IMvpView {

    void setVideoInfo(JoinVideoBean joinVideo);

    /**
     * isLastPage is true when the page held fewer comments than the limit requested.
     */
    void setComments(List<VideoCommentBean> data, boolean isLastPage);

    void onCommentSuccess();

    void setProductInfo(GoodsDetailBean goodsDetailBean);

    void onCommentLikeSuccess(int likes);

    void onVideoLikeSuccess(int likes);
}
