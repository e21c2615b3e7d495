/*
 * View callbacks delivering a list of bedstead info entries, and the single entry after a
 * successful save.
 */
package com.hj.app.combest.biz.device.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.bean.BedsteadInfoBean;

import java.util.List;

public interface IBedsteadInfoView extends IMvpView {
    void setBedsteadInfo(List<BedsteadInfoBean> list);

    void saveSuccess(BedsteadInfoBean bean);
}
