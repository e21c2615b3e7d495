/*
 * View callback that receives a bra report as plain text.
 */
package com.hj.app.combest.biz.device.view;

import com.hj.app.combest.biz.IMvpView;

public interface IBraDataView extends IMvpView {
    void setBraReport(String info);
}
