/*
 * The view for the health record screen adds delivery of a fetched record to the base success and
 * error callbacks.
 */
package com.hj.app.combest.biz.chat.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.chat.bean.HealthyRecordInfoBean;

public interface IHealthyRecordInfo extends IMvpView {


    void setHealthyRecordInfo(HealthyRecordInfoBean healthyRecordInfo);
}
