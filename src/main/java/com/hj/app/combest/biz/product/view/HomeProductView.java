/*
 * View contract for HomeProductPresenter, with one setter per home data set. Each setter is called
 * when its own request succeeds, in no fixed order, with the list parsed from that reply.
 */
package com.hj.app.combest.biz.product.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.product.bean.GoodsCategoryBean;
import com.hj.app.combest.biz.product.bean.GoodsRecommendBean;
import com.hj.app.combest.view.banner.bean.BannerBean;

import java.util.List;

public interface HomeProductView extends IMvpView {
    void setBanner(List<BannerBean> bannerBeanList);
    void setGoodsCategory(List<GoodsCategoryBean> goodsCategoryBeanList);
    void setGoodsRecommend(List<GoodsRecommendBean> goodsRecommendBeanList);
}
