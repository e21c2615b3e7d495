package com.hj.app.combest.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.mine.presenter.LoginPresenter;
import com.hj.app.combest.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import app.common.EventType;

/**
 * 登录：手机号和密码，成功后通知各页面切换登录状态
 */
public class LoginActivity extends BaseActivity {
    private EditText edt_username;
    private EditText edt_password;
    private Button btn_login;
    private TextView tv_register;
    private TextView tv_forget_pwd;

    private LoginPresenter loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
        // Stored in the base class field as well, and kept typed here for the login call.
        loginPresenter = new LoginPresenter(this);
        presenter = loginPresenter;
        loginPresenter.attachView(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        edt_username = findViewById(R.id.edt_username);
        edt_password = findViewById(R.id.edt_password);
        btn_login = findViewById(R.id.btn_login);
        tv_register = findViewById(R.id.tv_register);
        tv_forget_pwd = findViewById(R.id.tv_forget_pwd);
    }

    @Override
    public void initListeners() {
        btn_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(R.string.login);
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; ids not matched below do nothing here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                // Both fields are trimmed, so input of only spaces reaches the presenter as an
                // empty string.
                String username = edt_username.getText().toString().trim();
                String password = edt_password.getText().toString().trim();
                loginPresenter.login(username, password);
                break;
            case R.id.tv_register:
                startActivity(RegisterActivity.class, null);
                break;
            case R.id.tv_forget_pwd:
                startActivity(RetrieveActivity.class, null);
                break;
        }
    }

    @Override
    public void onSuccess() {
        // MainActivity listens for this event and reloads its device tab to match the new login
        // state.
        EventBus.getDefault().post(EventType.CHANGE_USER_LOGIN_STATE);
        finish();
    }

    @Override
    public void onError(String msg, int code) {
        showToast(msg);
    }
}
