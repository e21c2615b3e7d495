/*
 * Account security menu with two entries, password reset and account cancellation. initData loads
 * the stored user id. onClick needs that id to be non-empty before it opens ResetPwdActivity or
 * AccountCancellationActivity, and otherwise shows the not-logged-in toast. This screen stays open
 * beneath the screen it opens.
 */
package com.hj.app.combest.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hj.app.combest.R;
import com.hj.app.combest.ui.base.BaseActivity;

import service.ServiceLocator;

import app.prefs.AppPrefs;

/**
 * @description 账户安全
 */
public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {
    private TextView resetPwd_tv, cancellation_tv;
    /**
     * Empty when no user id is stored, and that blocks both entries.
     */
    private String userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.account_security_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(R.string.account_security);
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        AppPrefs sharedPreferences = (AppPrefs) ServiceLocator.getService("SHARED_PREFERENCE");
        userId = sharedPreferences.userInfoPrefs().getString("id", "");
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String message, int tag) {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initViews() {
        resetPwd_tv = findViewById(R.id.resetPwd_tv);
        resetPwd_tv.setOnClickListener(this);
        cancellation_tv = findViewById(R.id.cancellation_tv);
        cancellation_tv.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.resetPwd_tv:
                // Both entries make the same login check, so the menu itself opens without a
                // login.
                if (userId.isEmpty()) {
                    showToast(getString(R.string.not_login));
                    return;
                }
                startActivity(new Intent(this, ResetPwdActivity.class));
                break;
            case R.id.cancellation_tv:
                if (userId.isEmpty()) {
                    showToast(getString(R.string.not_login));
                    return;
                }
                // Unlike the cancellation step, this does not finish, so going back returns to
                // this menu.
                startActivity(new Intent(this, AccountCancellationActivity.class));
                break;
        }
    }
}
