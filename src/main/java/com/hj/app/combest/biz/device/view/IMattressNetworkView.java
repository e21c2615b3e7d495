/*
 * View callback that receives the mattress network state as one MattressNetworkStateInfo.
 */
package com.hj.app.combest.biz.device.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.bean.MattressNetworkStateInfo;

public interface IMattressNetworkView extends IMvpView {
    void setNetworkInfo(MattressNetworkStateInfo info);
}
