/*
 * View callback through which a presenter delivers a single GoodsDetailBean to the screen.
 */
package com.hj.app.combest.biz.product.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.product.bean.GoodsDetailBean;

public interface GoodsDetailView extends IMvpView {
    void setGoodsDetail(GoodsDetailBean goodsDetailBean);
}
