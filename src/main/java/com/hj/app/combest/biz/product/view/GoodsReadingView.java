/*
 * View callback that GoodsReadingPresenter calls with the article list parsed from its reply.
 */
package com.hj.app.combest.biz.product.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.news.bean.ArticleBean;

import java.util.List;

public interface GoodsReadingView extends IMvpView {
    void setReadings(List<ArticleBean> articleBeanList);
}
