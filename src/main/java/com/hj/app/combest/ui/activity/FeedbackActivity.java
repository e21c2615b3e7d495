/*
 * Lets a user write feedback and send it through FeedbackPresenter together with the stored user
 * id and, for guests, a phone number or email. initData reads the user id and the stored
 * "feedback_msg" count. initViews uses them to choose which of ll_right and edt_number_or_email is
 * shown and whether the iv_feedback_msg marker is visible. onEventMainThread later toggles that
 * marker on PUSH_FEEDBACK and CLEAR_FEEDBACK. ll_right opens FeedbackDynamicActivity, whose
 * onCreate posts CLEAR_FEEDBACK, so coming back here finds the marker hidden.
 */
package com.hj.app.combest.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.mine.presenter.FeedbackPresenter;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.view.LimitCountTextWatcher;

import service.ServiceLocator;
import app.prefs.AppPrefs;

import app.common.EventType;

/**
 * 意见反馈页面
 */

public class FeedbackActivity extends BaseActivity {
    private LinearLayout ll_left, ll_right;
    private Button btn_submit;
    private ImageView iv_feedback_msg;
    private EditText edt_content, edt_number_or_email;
    private TextView tv_content_count;

    private FeedbackPresenter feedbackPresenter;
    private String userId;
    /**
     * Value of the "feedback_msg" preference, 0 when the key is absent. Any positive count shows
     * iv_feedback_msg when the screen is built, and the value is read only once.
     */
    private int msgFeedbackCount;

    @Override
    public void initData() {
        AppPrefs appPrefs = (AppPrefs) ServiceLocator.get("SHARED_PREFERENCE");
        // An empty id, which is also the default when the key is absent, marks a guest. Both
        // initViews and the submit path depend on it.
        userId = appPrefs.userInfoPrefs().getString("id", "");
        msgFeedbackCount = appPrefs.userInfoPrefs().getInt("feedback_msg", 0);
    }

    @Override
    public void initListeners() {
        ll_left.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        edt_content.addTextChangedListener(new LimitCountTextWatcher(edt_content, tv_content_count, 1000));
    }

    @Override
    public void initViews() {
        ll_left = findViewById(R.id.ll_left);
        ll_right = findViewById(R.id.ll_right);
        iv_feedback_msg = findViewById(R.id.iv_feedback_msg);
        edt_content = findViewById(R.id.edt_content);
        edt_number_or_email = findViewById(R.id.edt_number_or_email);
        tv_content_count = findViewById(R.id.tv_content_count);
        btn_submit = findViewById(R.id.btn_submit);

        //未登录时隐藏反馈记录入口，已登录时隐藏号码或邮箱输入框
        if (userId.isEmpty()) {
            ll_right.setVisibility(View.GONE);
        } else {
            edt_number_or_email.setVisibility(View.GONE);
        }

        if (msgFeedbackCount > 0) {
            iv_feedback_msg.setVisibility(View.VISIBLE);
        } else {
            iv_feedback_msg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Unlike the other screens, super.onClick is not called first, so clicks here are handled
        // only by this switch.
        switch (v.getId()) {
            case R.id.ll_left:
                hideSoftKeyboard(this);
                onBackPressed();
                break;
            case R.id.ll_right:
                startActivity(FeedbackDynamicActivity.class, null);
                break;
            case R.id.btn_submit:
                hideSoftKeyboard(this);
                String content = edt_content.getText().toString().trim();
                // This is read even for logged-in users, whose box is GONE. Hiding a view does not
                // clear it, so whatever text it holds is still sent with the feedback.
                String numberOrEmail = edt_number_or_email.getText().toString().trim();
                feedbackPresenter.sendFeedback(content, userId, numberOrEmail);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        super.onCreate(savedInstanceState);

        feedbackPresenter = new FeedbackPresenter(this);
        presenter = feedbackPresenter;
        feedbackPresenter.attachView(this);
    }

    @Override
    public void onError(String message, int category) {
        showToast(message);
    }

    @Override
    public void onSuccess() {
        showToast(getString(R.string.submit_success));
        // finish closes the screen right after a successful submit. The toast still shows, because
        // a Toast is not tied to this activity's window.
        finish();
    }

    @Override
    public void onEventMainThread(EventType eventType) {
        super.onEventMainThread(eventType);
        // The marker follows events received while the screen stays open, on top of the count read
        // once in initData.
        switch (eventType) {
            case PUSH_FEEDBACK:
                iv_feedback_msg.setVisibility(View.VISIBLE);
                break;
            case CLEAR_FEEDBACK:
                iv_feedback_msg.setVisibility(View.GONE);
                break;
        }
    }
}
