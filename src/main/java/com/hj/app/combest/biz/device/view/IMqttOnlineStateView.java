/*
 * Listener callback for MQTT online state, delivered as one MqttOnlineStateBean.
 */
package com.hj.app.combest.biz.device.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.bean.MqttOnlineStateBean;

public interface IMqttOnlineStateView extends IMvpView {
    void onMqttOnlineStateListener(MqttOnlineStateBean bean);
}
