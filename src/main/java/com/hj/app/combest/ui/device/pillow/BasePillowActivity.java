package com.hj.app.combest.ui.device.pillow;

import com.hj.app.combest.ui.base.BaseActivity;

/**
 * 枕头界面的基类（旧版枕头界面用）
 */
public abstract class BasePillowActivity extends BaseActivity {
}
