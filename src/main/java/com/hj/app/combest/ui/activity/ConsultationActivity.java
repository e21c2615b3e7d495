/*
 * Collects a product question for the goods id passed in the launching Intent and submits it
 * through GoodsConsultationPresenter. initData decides from the stored phone whether the user
 * counts as logged in, and initViews hides the phone box to match. onClick then sends the question
 * with either the stored phone or the typed one. The presenter reports back through onError, which
 * shows a toast, or onSuccess, which shows a tip and closes the screen.
 */
package com.hj.app.combest.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hj.app.combest.R;
import com.hj.app.combest.biz.product.bean.GoodsConsultationBean;
import com.hj.app.combest.biz.product.presenter.GoodsConsultationPresenter;
import com.hj.app.combest.biz.product.view.GoodsConsultationView;
import com.hj.app.combest.ui.base.BaseActivity;

import service.ServiceLocator;
import app.prefs.AppPrefs;

import java.util.List;

/**
 * 商品咨询页面
 */
public class ConsultationActivity extends BaseActivity implements GoodsConsultationView {
    private EditText edt_consultation, edt_phone;
    private Button btn_submit;
    private String phone;
    /**
     * 0 when the Intent carries no "goodsId" extra, and that 0 is still sent with the question.
     */
    private int goodsId;
    /**
     * True only when a non-empty phone was stored. initViews and onClick both read it, so initData
     * has to run before either of them.
     */
    private boolean isLogin = false;

    private GoodsConsultationPresenter goodsConsultationPresenter;

    @Override
    public void initData() {
        goodsId = getIntent().getIntExtra("goodsId", 0);
        // An absent "phone" key yields the empty default, which leaves isLogin false and routes
        // the user through the typed-phone path.
        phone = ((AppPrefs) ServiceLocator.get("SHARED_PREFERENCE")).userInfoPrefs().getString("phone", "");
        if (!phone.isEmpty()) {
            isLogin = true;
        }
    }

    @Override
    public void initListeners() {
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        edt_consultation = findViewById(R.id.edt_consultation);
        edt_phone = findViewById(R.id.edt_phone);
        btn_submit = findViewById(R.id.btn_submit);
        if (isLogin)
            edt_phone.setVisibility(View.GONE);
        else
            edt_phone.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                String consultation = edt_consultation.getText().toString().trim();
                if (!isLogin) {
                    // For guests the typed number overwrites phone on every click, so a corrected
                    // number is picked up when the user submits again.
                    phone = edt_phone.getText().toString().trim();
                }
                goodsConsultationPresenter.sendConsultation(goodsId, consultation, phone);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is in place before super.onCreate runs, so any view lookup reached from the
        // base onCreate resolves against activity_consultation.
        setContentView(R.layout.activity_consultation);
        super.onCreate(savedInstanceState);

        goodsConsultationPresenter = new GoodsConsultationPresenter(this);
        presenter = goodsConsultationPresenter;
        goodsConsultationPresenter.attachView(this);

    }

    @Override
    public void onError(String message, int category) {
        showToast(message);
    }

    @Override
    public void onSuccess() {
        showToast(getString(R.string.consultation_success_tips));
        finish();
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(R.string.consultation);
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void setConsultationList(List<GoodsConsultationBean> goodsConsultationBeanList, boolean isAllLoad) {

    }
}
