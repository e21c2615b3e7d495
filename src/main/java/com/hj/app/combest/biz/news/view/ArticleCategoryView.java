/*
 * View contract that receives the article category list parsed from a successful reply.
 */
package com.hj.app.combest.biz.news.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.news.bean.ArticleCategoryBean;

import java.util.List;

public interface ArticleCategoryView extends IMvpView {
    void setCategories(List<ArticleCategoryBean> categories);
}
