/*
 * View callback to which UpgradeVersionPresenter passes the parsed UpgradeVersionBean.
 */
package com.hj.app.combest.biz.mine.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.mine.bean.UpgradeVersionBean;

public interface UpgradeVersionView extends IMvpView {

    void setVersionInfo(UpgradeVersionBean versionInfo);

}
