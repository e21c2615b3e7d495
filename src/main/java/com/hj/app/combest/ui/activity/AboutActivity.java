/*
 * About screen showing two tappable agreement titles and a company-intro entry, and counting rapid
 * taps on the about image. initViews finds the views, wires the image click and builds the
 * agreement text. initListeners wires the intro row, and onClick routes both views to their
 * actions. Ten quick taps in a row show a short toast.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.hj.app.combest.R;
import com.hj.app.combest.ui.base.BaseActivity;

/**
 * Description 关于我们
 */
public class AboutActivity extends BaseActivity {

    private RelativeLayout rl_company_intro;
    private TextView tv_agreement;
    private final int CLICK_NUM = 10;//点击的次数
    private final int CLICK_INTERVER_TIME = 1000;//每次点击之间的间隔要小于1000ms
    /**
     * Zero means there is no timed previous tap, and fastClick then always counts the next tap.
     */
    private long lastClickTime = 0;//记录按钮上次点击的时间
    private int clickNum = 0;//记录点击次数
    @Override
    public void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        super.onCreate(savedInstanceState);
    }

    /**
     * The string holds two titles of 10 characters each, so range 0–10 is the first title and
     * 10–20 the second. Each range opens AgreementActivity with type 1 or 2, so a change to the
     * text needs new offsets.
     */
    private void initAgreement() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("《示例应用用户协议》《示例应用隐私政策》");
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(AboutActivity.this, AgreementActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        }, 0, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#3C77C9"));
        spannableStringBuilder.setSpan(colorSpan, 0, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(AboutActivity.this, AgreementActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        }, 10, 20, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(colorSpan, 10, 20, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_agreement.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String message, int tag) {

    }

    //快速点击事件
    public void fastClick() {
        // Trace: the first tap sees lastClickTime 0, counts 1 and stores its time. Each tap within
        // 1000 ms adds one, and the tenth resets both fields and shows the toast. A tap after a
        // longer gap sets the count to 1 and clears the time, so the tap after it is counted
        // whatever its gap.
        long currentTime = System.currentTimeMillis(); // 记录点击时间
        if (currentTime - lastClickTime > CLICK_INTERVER_TIME && lastClickTime != 0) {
            //当前点击点击之间的时间间隔大于规定的间隔时间内，则重置点击次数
            clickNum = 1;
            lastClickTime = 0;
        } else {
            //计数器累加
            clickNum++;
            lastClickTime = currentTime;
            if (clickNum == CLICK_NUM) {
                clickNum = 0;
                lastClickTime = 0;
                Toast.makeText(AboutActivity.this, "正式服务器", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(R.string.about_us);
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListeners() {
        // Only the intro row is registered here; the about image gets its listener in initViews.
        rl_company_intro.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        rl_company_intro = (RelativeLayout) findViewById(R.id.rl_company_intro);
        findViewById(R.id.iv_about).setOnClickListener(this);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        initAgreement();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_company_intro:
                startActivity(CompanyIntroActivity.class, null);
                break;
            case R.id.iv_about:
                // Each tap on the about image feeds the rapid-tap counter.
                fastClick();
                break;
            default:
                break;
        }
    }

}
