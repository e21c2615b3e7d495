/*
 * Lets a signed-in user change the password by entering the old one, a new one and a confirmation.
 * The user id comes from the stored user-info preferences. On confirm, the three fields are
 * trimmed and handed to ModifyPwdPresenter. The presenter answers through onSuccess, which toasts
 * and closes the screen, or through onError, which toasts its message. Each password field has an
 * eye icon whose click flips a per-field hide flag and re-applies visibility.
 */
package com.hj.app.combest.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.mine.presenter.ModifyPwdPresenter;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.util.PasswordVisibilityUtil;

import service.ServiceLocator;

import app.prefs.AppPrefs;

/**
 * @description 重设密码
 */
public class ResetPwdActivity extends BaseActivity implements IMvpView {

    private ModifyPwdPresenter modifyPwdPresenter;
    private EditText edt_pwd_old;
    private EditText edt_pwd_new;
    private EditText edt_pwd_confirm;
    private ImageView iv_show_hide_pwd_old;
    private ImageView iv_show_hide_pwd_new;
    private ImageView iv_show_hide_pwd_confirm;
    /**
     * Each flag starts true, meaning the field is masked; it is flipped before being passed to
     * PasswordVisibilityUtil, so the first click passes false and the text is shown.
     */
    private boolean isHidePwdOld = true;
    private boolean isHidePwdNew = true;
    private boolean isHidePwdConfirm = true;
    private Button btn_confirm;

    private String userId;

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
        // Falls back to an empty string when no id is stored, so userId is never null here; an
        // empty id is still sent to the presenter on confirm.
        userId = ((AppPrefs) ServiceLocator.get("SHARED_PREFERENCE")).userInfoPrefs().getString("id", "");
    }

    @Override
    public void initListeners() {
        iv_show_hide_pwd_old.setOnClickListener(this);
        iv_show_hide_pwd_new.setOnClickListener(this);
        iv_show_hide_pwd_confirm.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        edt_pwd_old = findViewById(R.id.edt_pwd_old);
        edt_pwd_new = findViewById(R.id.edt_pwd_new);
        edt_pwd_confirm = findViewById(R.id.edt_pwd_confirm);
        iv_show_hide_pwd_old = findViewById(R.id.iv_show_hide_pwd_old);
        iv_show_hide_pwd_new = findViewById(R.id.iv_show_hide_pwd_new);
        iv_show_hide_pwd_confirm = findViewById(R.id.iv_show_hide_pwd_confirm);
        btn_confirm = findViewById(R.id.btn_confirm);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_show_hide_pwd_old:
                isHidePwdOld = !isHidePwdOld;
                PasswordVisibilityUtil.togglePasswordVisibility(iv_show_hide_pwd_old, edt_pwd_old, isHidePwdOld);
                break;
            case R.id.iv_show_hide_pwd_new:
                isHidePwdNew = !isHidePwdNew;
                PasswordVisibilityUtil.togglePasswordVisibility(iv_show_hide_pwd_new, edt_pwd_new, isHidePwdNew);
                break;
            case R.id.iv_show_hide_pwd_confirm:
                isHidePwdConfirm = !isHidePwdConfirm;
                PasswordVisibilityUtil.togglePasswordVisibility(iv_show_hide_pwd_confirm, edt_pwd_confirm, isHidePwdConfirm);
                break;
            case R.id.btn_confirm:
                String pwd_old = edt_pwd_old.getText().toString().trim();
                String pwd_new = edt_pwd_new.getText().toString().trim();
                String pwd_confirm = edt_pwd_confirm.getText().toString().trim();
                // The activity checks nothing itself: empty or mismatched values go to the
                // presenter as typed, minus surrounding whitespace.
                modifyPwdPresenter.modifyPwd(userId, pwd_old, pwd_new, pwd_confirm);
                break;
        }
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(R.string.reset_password);
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before the base onCreate runs; the presenter is built only
        // afterwards, stored in the inherited presenter field and attached to this view so its
        // results reach onSuccess and onError.
        setContentView(R.layout.activity_reset_pwd);
        super.onCreate(savedInstanceState);
        modifyPwdPresenter = new ModifyPwdPresenter(this);
        presenter = modifyPwdPresenter;
        modifyPwdPresenter.attachView(this);
    }
}
