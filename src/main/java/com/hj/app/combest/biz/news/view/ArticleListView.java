/*
 * View contract for article pages; isLoadFinish is true when a page is shorter than pageSize.
 */
package com.hj.app.combest.biz.news.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.news.bean.ArticleBean;

import java.util.List;

public interface ArticleListView extends IMvpView {
    void setArticles(List<ArticleBean> articles, boolean isLoadFinish);
}
