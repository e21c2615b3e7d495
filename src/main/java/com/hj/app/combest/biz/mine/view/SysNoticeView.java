/*
 * View callback to which SysNoticePresenter hands the parsed SysNoticeBean on status 0.
 */
package com.hj.app.combest.biz.mine.view;

import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.mine.bean.SysNoticeBean;

public interface SysNoticeView extends IMvpView {

    void onSysNoticeBeanCallBack(SysNoticeBean sysNoticeBean);

}
