/*
 * View callback that receives a list of GoodsInCategoryBean items plus an isChange flag from its
 * presenter.
 */
package com.hj.app.combest.biz.product.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.product.bean.GoodsInCategoryBean;

import java.util.List;

public interface GoodsInCategoryView extends IMvpView {
    void setGoods(List<GoodsInCategoryBean> goodsInCategoryBeanList, boolean isChange);
}
