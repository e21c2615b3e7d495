/*
 * View callbacks delivering a list of bed hardness entries, and the single entry after a
 * successful save.
 */
package com.hj.app.combest.biz.device.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.bean.BedHardnessBean;

import java.util.List;

public interface IBedHardnessInfoView extends IMvpView {
    void setBedHardnessInfo(List<BedHardnessBean> info);

    void saveSuccess(BedHardnessBean bean);
}
