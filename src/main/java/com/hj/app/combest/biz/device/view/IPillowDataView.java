/*
 * View callbacks for pillow reports: the report list, the updated list after an asleep or awake
 * time change succeeds, and an image to share.
 */
package com.hj.app.combest.biz.device.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.bean.ImageShareBean;
import com.hj.app.combest.biz.device.bean.PillowReportData;

import java.util.List;

public interface IPillowDataView extends IMvpView {
    void setPillowData(List<PillowReportData> list);

    void updateAsleepOrAwakeTimeSuccess(List<PillowReportData> list);

    void setShareImage(ImageShareBean image);
}
