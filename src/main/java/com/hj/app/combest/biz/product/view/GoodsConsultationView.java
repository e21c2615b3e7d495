/*
 * View callback that receives a list of GoodsConsultationBean items together with an isChange flag
 * from its presenter.
 */
package com.hj.app.combest.biz.product.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.product.bean.GoodsConsultationBean;

import java.util.List;

public interface GoodsConsultationView extends IMvpView {
    void setConsultationList(List<GoodsConsultationBean> goodsConsultationBeanList, boolean isChange);
}
