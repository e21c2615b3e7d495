/*
 * First step of recovering a password: the user enters a number, requests a verification code,
 * then submits number and code for checking through VerificationCodePresenter. When a code is
 * sent, testSetCode toasts and starts a countdown on the send button. When the presenter reports
 * success, the number and code are passed on to RetrieveSetPwdActivity and this screen closes.
 */
package com.hj.app.combest.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.mine.presenter.VerificationCodePresenter;
import com.hj.app.combest.biz.mine.view.IUserVerificationCodeView;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.util.SendCodeTimer;

/**
 * @description 找回密码
 */
public class RetrieveActivity extends BaseActivity implements IUserVerificationCodeView {
    private EditText edt_number;
    private EditText edt_verification_code;
    private Button btn_get_verification_code;
    private Button btn_next;

    private VerificationCodePresenter verificationCodePresenter;
    /**
     * Both hold the last values read from the fields, and onSuccess forwards exactly these, not
     * whatever the fields contain at that moment.
     */
    private String number;
    private String verificationCode;

    @Override
    public void onSuccess() {
        Bundle bundle =new Bundle();
        // The keys "number" and "code" must match the ones read in
        // RetrieveSetPwdActivity.initData.
        bundle.putString("number",number);
        bundle.putString("code",verificationCode);
        startActivity(RetrieveSetPwdActivity.class,bundle);
        finish();
    }

    @Override
    public void onError(String msg, int code) {
        showToast(msg);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        btn_get_verification_code.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        edt_number = findViewById(R.id.edt_number);
        edt_verification_code = findViewById(R.id.edt_verification_code);
        btn_get_verification_code = findViewById(R.id.btn_get_verification_code);
        btn_next = findViewById(R.id.btn_next);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_get_verification_code:
                number = edt_number.getText().toString().trim();
                // verification code type 1: reset password
                verificationCodePresenter.sendVerificationCode(number, 1);
                break;
            case R.id.btn_next:
                // The number is read again here, so if it is edited after requesting a code, the
                // new value is what gets checked.
                number = edt_number.getText().toString().trim();
                verificationCode = edt_verification_code.getText().toString().trim();
                verificationCodePresenter.checkVerificationCode(number, verificationCode);
                break;
        }
    }


    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(R.string.retrieve_password);
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_retrieve);
        // The presenter is created after the base onCreate, stored in the inherited presenter
        // field and attached to this view.
        super.onCreate(savedInstanceState);
        verificationCodePresenter = new VerificationCodePresenter(this);
        presenter = verificationCodePresenter;
        verificationCodePresenter.attachView(this);
    }

    @Override
    public void testSetCode(String code) {
        showToast(getString(R.string.verification_code_send_success));
        // Each successful send starts a new SendCodeTimer on the send button.
        new SendCodeTimer(btn_get_verification_code).start();
    }
}
