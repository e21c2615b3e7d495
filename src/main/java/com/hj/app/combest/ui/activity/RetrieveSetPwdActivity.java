/*
 * Final step of password recovery: sets a new password using the number and verification code that
 * RetrieveActivity passed in its extras. The two password fields each have an eye icon that
 * toggles masking. Confirm hides the keyboard, trims both entries and sends them with number and
 * code to SetPwdPresenter. Success toasts and closes the screen; errors toast the presenter's
 * message.
 */
package com.hj.app.combest.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.mine.presenter.SetPwdPresenter;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.util.PasswordVisibilityUtil;

/**
 * @description 找回设置密码
 */
public class RetrieveSetPwdActivity extends BaseActivity implements IMvpView {
    private SetPwdPresenter setPwdPresenter;
    private Button btn_confirm;
    private EditText edt_pwd_new;
    private EditText edt_pwd_confirm;
    private String number;
    private String code;
    private ImageView iv_show_hide_pwd_new;
    private ImageView iv_show_hide_pwd_confirm;
    /**
     * True means masked; each flag is flipped before being handed to PasswordVisibilityUtil.
     */
    private boolean isHidePwdNew = true;
    private boolean isHidePwdConfirm = true;

    @Override
    public void onSuccess() {
        showToast(getString(R.string.update_success));
        finish();
    }

    @Override
    public void onError(String msg, int code) {
        showToast(msg);
    }

    @Override
    public void initData() {
        // getExtras returns null when the activity was started without extras, so this screen must
        // be opened with a bundle holding "number" and "code", as RetrieveActivity.onSuccess does.
        Bundle bundle = getIntent().getExtras();
        number = bundle.getString("number");
        code = bundle.getString("code");
    }

    @Override
    public void initListeners() {
        iv_show_hide_pwd_new.setOnClickListener(this);
        iv_show_hide_pwd_confirm.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        edt_pwd_new = findViewById(R.id.edt_pwd_new);
        edt_pwd_confirm = findViewById(R.id.edt_pwd_confirm);
        iv_show_hide_pwd_new = findViewById(R.id.iv_show_hide_pwd_new);
        iv_show_hide_pwd_confirm = findViewById(R.id.iv_show_hide_pwd_confirm);
        btn_confirm = findViewById(R.id.btn_confirm);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_show_hide_pwd_new:
                isHidePwdNew = !isHidePwdNew;
                PasswordVisibilityUtil.togglePasswordVisibility(iv_show_hide_pwd_new, edt_pwd_new, isHidePwdNew);
                break;
            case R.id.iv_show_hide_pwd_confirm:
                isHidePwdConfirm = !isHidePwdConfirm;
                PasswordVisibilityUtil.togglePasswordVisibility(iv_show_hide_pwd_confirm, edt_pwd_confirm, isHidePwdConfirm);
                break;
            case R.id.btn_confirm:
                // The keyboard is hidden before the fields are read and before the request starts.
                hideSoftKeyboard(RetrieveSetPwdActivity.this);
                String pwd_new = edt_pwd_new.getText().toString().trim();
                String pwd_confirm = edt_pwd_confirm.getText().toString().trim();
                // The activity compares nothing itself; whether the two passwords match is left to
                // the presenter.
                setPwdPresenter.setPassword(number, code, pwd_new, pwd_confirm);
                break;
        }
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(R.string.retrieve_set_password);
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before the base onCreate; the presenter is created afterwards and
        // attached to this view.
        setContentView(R.layout.activity_retrieve_set_pwd);
        super.onCreate(savedInstanceState);
        setPwdPresenter = new SetPwdPresenter(this);
        presenter = setPwdPresenter;
        setPwdPresenter.attachView(this);
    }
}
