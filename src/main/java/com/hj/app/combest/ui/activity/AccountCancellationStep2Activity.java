/*
 * Second cancellation step: shows the user's name and avatar, sends an SMS code to the stored
 * phone number and submits it to cancel the account. Sending goes through
 * VerificationCodePresenter, and its testSetCode callback unlocks the confirm button and starts
 * the resend countdown. Confirming calls cancelUser with the phone number and the entered code.
 * onSuccess then unbinds the push alias, clears the stored user, broadcasts the login change and
 * closes the screen. The stored user fields come from initData and are needed by initViews and by
 * the click handlers.
 */
package com.hj.app.combest.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.hj.app.combest.R;
import com.hj.app.combest.biz.mine.presenter.VerificationCodePresenter;
import com.hj.app.combest.biz.mine.view.IUserVerificationCodeView;
import com.hj.app.combest.jpush.AliasUtil;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.util.SendCodeTimer;
import com.hj.app.combest.util.StringUtil2;
import com.hj.app.combest.util.UserPrefs;

import service.ServiceLocator;

import app.prefs.AppPrefs;

import org.greenrobot.eventbus.EventBus;

import app.common.EventType;

/**
 * Description：注销账号第二步，验证码页面
 */
public class AccountCancellationStep2Activity extends BaseActivity implements View.OnClickListener, IUserVerificationCodeView {

    private VerificationCodePresenter verificationCodePresenter;
    private ImageView userIcon_iv;
    private TextView userName_tv;
    private EditText verCode_et;
    private Button sendSMS_btn, sure_btn;
    private String headImg, realName, phone;
    /**
     * Countdown on the send button; onDestroy cancels it so it stops ticking once the screen is
     * gone.
     */
    private SendCodeTimer btnTimeCountUtil;
    private String userId;
    /**
     * Set only by testSetCode, so the confirm button refuses to submit until a code has been sent
     * from this screen instance.
     */
    private boolean nextStepFlag = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.account_cancellation_step2_activity);
        super.onCreate(savedInstanceState);
        // The presenter is attached to this activity, which implements IUserVerificationCodeView,
        // so results come back through onSuccess, onError and testSetCode.
        verificationCodePresenter = new VerificationCodePresenter(this);
        presenter = verificationCodePresenter;
        verificationCodePresenter.attachView(this);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        AppPrefs sharedPreferences = (AppPrefs) ServiceLocator.getService("SHARED_PREFERENCE");
        realName = sharedPreferences.userInfoPrefs().getString("realName", "");
        headImg = sharedPreferences.userInfoPrefs().getString("headImg", "");
        // The stored login username is used as the phone number both for sending the code and for
        // cancelling.
        phone = sharedPreferences.userInfoPrefs().getString("username", "");
        userId = sharedPreferences.userInfoPrefs().getString("id", "");
    }

    @Override
    public void onSuccess() {
        //解绑别名
        AliasUtil.removeAlias(this, userId);
        // 清空用户数据
        new UserPrefs(AccountCancellationStep2Activity.this).clearUser();
        // 通知其他地方用户退出了
        EventBus.getDefault().post(EventType.CHANGE_USER_LOGIN_STATE);
        showToast("注销成功");
        finish();
    }

    @Override
    public void onError(String message, int tag) {
        // Shows the presenter's message as given, whichever request failed.
        showToast(message);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initViews() {
        userIcon_iv = findViewById(R.id.userIcon_iv);
        userName_tv = findViewById(R.id.userName_tv);
        verCode_et = findViewById(R.id.verCode_et);
        sendSMS_btn = findViewById(R.id.sendSMS_btn);
        sendSMS_btn.setOnClickListener(this);
        sure_btn = findViewById(R.id.sure_btn);
        sure_btn.setOnClickListener(this);
        userName_tv.setText(StringUtil2.toStringValue(realName, "用户未命名"));
        // An empty avatar URL uses the local default image; otherwise Glide loads the URL
        // circle-cropped and shows the default while loading.
        if (headImg.isEmpty()) {
            userIcon_iv.setImageResource(R.drawable.icon_head_portrait);
        } else {
            Glide.with(this)
                    .load(headImg)
                    .placeholder(R.drawable.icon_head_portrait)
                    .transform(new CircleCrop())
                    .into(userIcon_iv);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.sendSMS_btn) {
            sendMSM();
        } else if (id == R.id.sure_btn) {
            // The checks run in order: a code must have been sent, and then the trimmed input must
            // not be empty, so input made only of spaces is rejected.
            if (!nextStepFlag) {
                showToast("您还未发送验证码");
                return;
            }
            String veriCode = verCode_et.getText().toString().trim();
            if (TextUtils.isEmpty(veriCode)) {
                showToast("验证码不能为空");
                return;
            }
            verificationCodePresenter.cancelUser(phone, veriCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled through a local copy and the field is cleared; a null timer means
        // no code was sent.
        CountDownTimer timer = btnTimeCountUtil;
        if (timer != null) {
            timer.cancel();
            btnTimeCountUtil = null;
        }
    }

    private void sendMSM() {
        verificationCodePresenter.sendVerificationCode(phone, 1);
    }

    @Override
    public void testSetCode(String code) {
        // Each call creates and starts a new SendCodeTimer on the send button.
        nextStepFlag = true;
        showToast(getString(R.string.verification_code_send_success));
        btnTimeCountUtil = new SendCodeTimer(sendSMS_btn);
        btnTimeCountUtil.start();
    }
}
