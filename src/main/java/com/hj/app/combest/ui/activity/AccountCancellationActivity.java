/*
 * First step of account cancellation: the user must be logged in and agree to the cancellation
 * notice before going on. initData reads the stored user id. initViews builds the notice link and
 * wires the button. onClick checks login first, then the checkbox, and then opens the
 * verification-code step and closes this screen.
 */
package com.hj.app.combest.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hj.app.combest.R;
import com.hj.app.combest.ui.base.BaseActivity;

import service.ServiceLocator;

import app.prefs.AppPrefs;

/**
 * @description 账户注销
 */

public class AccountCancellationActivity extends BaseActivity implements View.OnClickListener {
    private Button cancellation_btn;
    private TextView agreement_tv;
    private CheckBox user_agreement_cb;
    /**
     * An empty string, the stored default, means no user is logged in; it is read in initData and
     * checked in onClick.
     */
    private String userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.account_cancellation_activity);
        super.onCreate(savedInstanceState);
    }

    /**
     * The prefix before the notice title is six characters and the bracketed title is ten, so
     * range 6–16 covers the title. Tapping it opens WebViewActivity with a title extra and a url
     * extra.
     */
    private void initAgreement() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("已阅读并同意《账户注销重要提醒》");
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(AccountCancellationActivity.this, WebViewActivity.class);
                intent.putExtra("title", "账户注销重要提醒");
                intent.putExtra("url", "http://wp.info.example/close-account-remind/");
                startActivity(intent);
            }
        }, 6, 16, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#3C77C9"));
        spannableStringBuilder.setSpan(colorSpan, 6, 16, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        agreement_tv.setText(spannableStringBuilder);
        // This movement method is what lets taps reach the ClickableSpan.
        agreement_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("账户注销");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        AppPrefs sharedPreferences = (AppPrefs) ServiceLocator.getService("SHARED_PREFERENCE");
        // A missing id falls back to an empty string rather than null, so the isEmpty check in
        // onClick always has a value.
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
        user_agreement_cb = findViewById(R.id.user_agreement_cb);
        agreement_tv = findViewById(R.id.agreement_tv);
        cancellation_btn = findViewById(R.id.cancellation_btn);
        cancellation_btn.setOnClickListener(this);
        initAgreement();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancellation_btn:
                // Login is checked before the checkbox, so a logged-out user sees the
                // not-logged-in toast even with the box ticked.
                if (userId.isEmpty()) {
                    showToast(getString(R.string.not_login));
                    return;
                }
                if (!user_agreement_cb.isChecked()) {
                    showToast("请同意《账户注销重要提醒》");
                    return;
                }
                // finish() removes this step, so going back from step two does not return here.
                startActivity(new Intent(this, AccountCancellationStep2Activity.class));
                finish();
                break;
        }
    }
}
