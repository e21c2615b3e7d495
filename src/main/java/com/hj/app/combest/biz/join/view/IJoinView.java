/*
 * View callbacks for the join screen: one receives the banner list, the other the available video
 * types.
 */
package com.hj.app.combest.biz.join.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.join.bean.JoinVideoTypeBean;
import com.hj.app.combest.view.banner.bean.BannerBean;

import java.util.List;

public interface IJoinView extends IMvpView {

    void setJoinBanners(List<BannerBean> datas);

    void setJoinVideoType(List<JoinVideoTypeBean> types);
}
