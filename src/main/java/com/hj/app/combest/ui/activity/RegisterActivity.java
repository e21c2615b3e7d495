/*
 * First registration step: the user enters a phone number, asks for a verification code and must
 * tick the agreement box before the code is checked. VerificationCodePresenter sends and checks
 * the code. testSetCode reacts to a sent code by starting the resend timer, and onSuccess hands
 * the number and code to RegisterPwdActivity and closes this screen. initAgreement turns the two
 * bracketed titles in the agreement text into links that open AgreementActivity.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.mine.presenter.VerificationCodePresenter;
import com.hj.app.combest.biz.mine.view.IUserVerificationCodeView;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.util.SendCodeTimer;

public class RegisterActivity extends BaseActivity implements IUserVerificationCodeView, CompoundButton.OnCheckedChangeListener {
    private EditText edt_number;
    private EditText edt_verification_code;
    private Button btn_get_verification_code;
    private Button btn_next;
    private CheckBox cb_user_agreement;
    private TextView tv_agreement;

    private VerificationCodePresenter verificationCodePresenter;
    private String number;
    private String verificationCode;
    private boolean agree;

    /**
     * 初始化用户协议
     */
    private void initAgreement() {
        // The string must hold at least one 《 and one 》; with none, indexOf gives -1 and setSpan
        // throws. For text such as "我已阅读《A》和《B》", the first pair spans 4 to 7 and the last pair 8
        // to 11, each end taken one past 》 so the bracket is included.
        String targetString = getString(R.string.user_agreement);
        int termsFrom = targetString.indexOf("《");
        int termsTo = targetString.indexOf("》");
        SpannableStringBuilder textSpannableStringBuilder = new SpannableStringBuilder();
        textSpannableStringBuilder.append(targetString);
        textSpannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(RegisterActivity.this, AgreementActivity.class);
                // The first bracketed title passes type 1 and the last passes type 2 to
                // AgreementActivity.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        }, termsFrom, termsTo + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan termsForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#3C77C9"));
        textSpannableStringBuilder.setSpan(termsForegroundColorSpan, termsFrom, termsTo + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // lastIndexOf picks the last pair, so with only one pair in the text both links cover the
        // same title.
        int policyFrom = targetString.lastIndexOf("《");
        int policyTo = targetString.lastIndexOf("》");
        ClickableSpan policyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(RegisterActivity.this, AgreementActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        };
        textSpannableStringBuilder.setSpan(policyClickableSpan, policyFrom, policyTo + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textSpannableStringBuilder.setSpan(termsForegroundColorSpan, policyFrom, policyTo + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_agreement.setText(textSpannableStringBuilder);
        // LinkMovementMethod is what delivers taps on the text to the ClickableSpans; without it
        // the titles would not respond.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        btn_get_verification_code.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        cb_user_agreement.setOnCheckedChangeListener(this);
    }

    @Override
    public void initViews() {
        edt_number = findViewById(R.id.edt_number);
        edt_verification_code = findViewById(R.id.edt_verification_code);
        btn_get_verification_code = findViewById(R.id.btn_get_verification_code);
        btn_next = findViewById(R.id.btn_next);
        cb_user_agreement = findViewById(R.id.cb_user_agreement);
        tv_agreement = findViewById(R.id.tv_agreement);
        initAgreement();
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // agree mirrors the check box and starts false, so next is refused until the box is
        // ticked.
        agree = isChecked;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int resourceId = view.getId();
        if (resourceId == R.id.btn_get_verification_code) {
            number = edt_number.getText().toString().trim();
            // The number is trimmed and sent with no local format check.
            verificationCodePresenter.sendVerificationCode(number, 0);
        } else if (resourceId == R.id.btn_next) {
            if (!agree) {
                showToast("请先阅读并同意《示例应用用户协议》和《示例应用隐私政策》");
                return;
            }
            // The number is read again here, so the code is checked against what the box holds
            // now, which may differ from the number the code was sent to.
            number = edt_number.getText().toString().trim();
            verificationCode = edt_verification_code.getText().toString().trim();
            verificationCodePresenter.checkVerificationCode(number, verificationCode);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        super.onCreate(savedInstanceState);
        verificationCodePresenter = new VerificationCodePresenter(this);
        presenter = verificationCodePresenter;
        verificationCodePresenter.attachView(this);

    }

    @Override
    public void onError(String message, int code) {
        showToast(message);
    }

    @Override
    public void onSuccess() {
        Bundle bundle = new Bundle();
        // The keys "number" and "code" match what RegisterPwdActivity.initData reads; finish
        // removes this screen so going back from the password step does not return here.
        bundle.putString("number", number);
        bundle.putString("code", verificationCode);
        startActivity(RegisterPwdActivity.class, bundle);
        finish();
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(R.string.register);
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void testSetCode(String code) {
        // The code argument is not used; each call starts a new SendCodeTimer on the send button.
        showToast(getString(R.string.verification_code_send_success));
        SendCodeTimer codeTimer = new SendCodeTimer(btn_get_verification_code);
        codeTimer.start();
    }
}
