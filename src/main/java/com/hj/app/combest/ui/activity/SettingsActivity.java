/*
 * Settings screen: shows cache size and app version, clears the cache, requests version info, and
 * opens account, about and test screens or a logout dialog. The stored user id decides whether
 * account rows appear; when it is empty, reset password and logout are hidden. Version info comes
 * back from UpgradeVersionPresenter through setVersionInfo, which opens an upgrade dialog. An
 * activity result with request code 10001 and RESULT_OK triggers APK installation.
 */
package com.hj.app.combest.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.mine.bean.UpgradeVersionBean;
import com.hj.app.combest.biz.mine.presenter.UpgradeVersionPresenter;
import com.hj.app.combest.biz.mine.view.UpgradeVersionView;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.ui.dialog.LogoutDialogUtil;
import com.hj.app.combest.util.ApkUtil;
import com.hj.app.combest.util.AppVersionUtil;
import com.hj.app.combest.util.CacheUtil;

import service.ServiceLocator;

import app.prefs.AppPrefs;

/**
 * @description 设置页面
 */

public class SettingsActivity extends BaseActivity implements UpgradeVersionView {
    private RelativeLayout rl_reset_pwd;
    private RelativeLayout rl_clear_cache;
    private RelativeLayout rl_version_upgrade;
    private RelativeLayout rl_about;
    private Button btn_logout;
    private TextView tv_cache;
    private TextView tv_version;

    private UpgradeVersionPresenter upgradeVersionPresenter;
    private String cacheSize;

    private String userId;


    @Override
    public void initData() {
        // userId defaults to empty when not stored; cacheSize is measured once here and refreshed
        // only after a clear.
        userId = ((AppPrefs) ServiceLocator.get("SHARED_PREFERENCE")).userInfoPrefs().getString("id", "");
        cacheSize = CacheUtil.getCacheSize(SettingsActivity.this);
    }

    @Override
    public void initListeners() {
        rl_reset_pwd.setOnClickListener(this);
        rl_clear_cache.setOnClickListener(this);
        rl_version_upgrade.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
        // The test_tv view is looked up directly here rather than kept in a field.
        findViewById(R.id.test_tv).setOnClickListener(this);
    }

    @Override
    public void initViews() {
        rl_reset_pwd = findViewById(R.id.rl_reset_pwd);
        rl_clear_cache = findViewById(R.id.rl_clear_cache);
        rl_version_upgrade = findViewById(R.id.rl_version_upgrade);
        rl_about = findViewById(R.id.rl_about);
        tv_cache = findViewById(R.id.tv_cache);
        tv_version = findViewById(R.id.tv_version);
        btn_logout = findViewById(R.id.btn_logout);
        initState();
    }

    /**
     * @description 初始化设置页面状态
     */
    private void initState() {
        // initState reads userId and cacheSize, which are set in initData, so initData must have
        // run before initViews calls this.
        tv_cache.setText(cacheSize);
        tv_version.setText(AppVersionUtil.getVersionName(SettingsActivity.this));
        if (userId.isEmpty()) {
            rl_reset_pwd.setVisibility(View.GONE);
            btn_logout.setVisibility(View.GONE);
        }
    }

    /**
     * @description 请求码 10001 返回成功时的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; any other result or request code is ignored.
        if (resultCode == -1 && requestCode == 10001)
            ApkUtil.installApk(SettingsActivity.this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_reset_pwd:
                // The reset-password row opens AccountSecurityActivity rather than a password
                // screen directly.
                startActivity(AccountSecurityActivity.class, null);
                break;
            case R.id.rl_clear_cache:
                CacheUtil.clearCache(SettingsActivity.this);
                // The check uses the size measured before clearing: "0" means there was nothing to
                // remove; otherwise the toast reports the old size and the label is re-measured
                // after clearing.
                if (cacheSize.equals("0")) {
                    showToast(getString(R.string.no_cache));
                } else {
                    showToast(getString(R.string.clear_success) + cacheSize + getString(R.string.cache));
                    cacheSize = CacheUtil.getCacheSize(SettingsActivity.this);
                    tv_cache.setText(cacheSize);
                }
                break;
            case R.id.rl_version_upgrade:
                upgradeVersionPresenter.getLastVersionInfo(true);
                break;
            case R.id.rl_about:
                startActivity(AboutActivity.class, null);
                break;
            /**
             * 注销
             */
            case R.id.btn_logout:
                showLogoutDialog();
                break;
            case R.id.test_tv:
                startActivity(TestActivity.class, null);
                break;
            default:
                break;
        }
    }

    /**
     * @description 注销弹框布局
     */
    private void showLogoutDialog() {
        // The dialog receives the stored userId; this button is already hidden when that id is
        // empty.
        new LogoutDialogUtil(SettingsActivity.this, userId).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings);
        super.onCreate(savedInstanceState);
        // The presenter is created after the base onCreate, stored in the inherited presenter
        // field and attached to this view.
        upgradeVersionPresenter = new UpgradeVersionPresenter(this);
        presenter = upgradeVersionPresenter;
        upgradeVersionPresenter.attachView(this);
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(String msg, int code) {
        showToast(msg);
    }

    @Override
    public void setVersionInfo(UpgradeVersionBean upgradeVersionBean) {
        // Each version info received shows ApkUtil's upgrade dialog, with false as its last
        // argument.
        ApkUtil.showUpgradeDialog(SettingsActivity.this, upgradeVersionBean,false);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(R.string.settings);
        iv_left.setVisibility(View.VISIBLE);
    }
}
