/*
 * Listener callback that delivers safe watch settings to the view using the
 * HeartRateWarningSettingsBean type.
 */
package com.hj.app.combest.biz.device.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.device.bean.HeartRateWarningSettingsBean;

public interface ISafeWatchView extends IMvpView {
    void onSafeWatchInfoListener(HeartRateWarningSettingsBean info);
}
