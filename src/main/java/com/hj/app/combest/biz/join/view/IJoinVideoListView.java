/*
 * View callbacks for a list of join videos, receiving each loaded batch and whether more can be
 * fetched.
 */
package com.hj.app.combest.biz.join.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.join.bean.JoinVideoBean;

import java.util.List;

public interface IJoinVideoListView extends IMvpView {

    void setVideoList(List<JoinVideoBean> data, boolean hasMore);

}
