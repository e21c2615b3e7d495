/*
 * View contract for a single article, receiving an ArticleBean.
 */
package com.hj.app.combest.biz.news.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.news.bean.ArticleBean;

public interface ArticleDetailView extends IMvpView {
    void setArticle(ArticleBean article);
}
