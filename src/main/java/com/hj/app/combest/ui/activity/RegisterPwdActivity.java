/*
 * Second registration step: collects a password and its confirmation and sends them, with the
 * phone number and verification code passed from RegisterActivity, to RegisterPresenter. Two eye
 * icons toggle whether each field shows its text. On success it posts CHANGE_USER_LOGIN_STATE,
 * opens MainActivity and closes itself.
 */
package com.hj.app.combest.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.biz.mine.presenter.RegisterPresenter;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.util.PasswordVisibilityUtil;

import app.common.EventType;
import org.greenrobot.eventbus.EventBus;

public class RegisterPwdActivity extends BaseActivity implements IMvpView{
    private EditText edt_pwd_new;
    private EditText edt_pwd_confirm;
    private ImageView iv_show_hide_pwd_new;
    private ImageView iv_show_hide_pwd_confirm;
    private Button btn_confirm;
    /**
     * Both fields start hidden; each click flips the flag and passes the new value, true meaning
     * hidden, to PasswordVisibilityUtil.
     */
    private boolean isHidePwdNew = true;
    private boolean isHidePwdConfirm = true;

    private RegisterPresenter registerPresenter;
    private String number;//用户手机号
    private String code;//验证码

    @Override
    public void initData() {
        Intent i = getIntent();
        Bundle bundle = i.getExtras();
        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with the bundle RegisterActivity builds.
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
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        switch (viewId){
            case R.id.btn_confirm:
                hideSoftKeyboard(RegisterPwdActivity.this);
                String pwd = edt_pwd_new.getText().toString().trim();
                String pwdConfirm = edt_pwd_confirm.getText().toString().trim();
                // Both passwords are trimmed and passed as they are; no comparison or length check
                // is made here before the call.
                registerPresenter.register(number,pwd,pwdConfirm,code);
                break;
            case R.id.iv_show_hide_pwd_confirm:
                // Each field has its own flag, so toggling one leaves the other field's visibility
                // unchanged.
                isHidePwdConfirm = !isHidePwdConfirm;
                PasswordVisibilityUtil.togglePasswordVisibility(iv_show_hide_pwd_confirm,edt_pwd_confirm,isHidePwdConfirm);
                break;
            case R.id.iv_show_hide_pwd_new:
                isHidePwdNew = !isHidePwdNew;
                PasswordVisibilityUtil.togglePasswordVisibility(iv_show_hide_pwd_new,edt_pwd_new,isHidePwdNew);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_pwd);
        super.onCreate(savedInstanceState);
        registerPresenter = new RegisterPresenter(this);
        presenter = registerPresenter;
        registerPresenter.attachView(this);
    }

    @Override
    public void onError(String message, int code) {
        showToast(message);
    }

    @Override
    public void onSuccess() {
        showToast(getString(R.string.register_success));
        // The event is posted before MainActivity starts, so subscribers see the changed login
        // state; finish then removes this screen from the back stack.
        EventBus.getDefault().post(EventType.CHANGE_USER_LOGIN_STATE);
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(R.string.retrieve_set_password);
        iv_left.setVisibility(View.VISIBLE);
    }
}
