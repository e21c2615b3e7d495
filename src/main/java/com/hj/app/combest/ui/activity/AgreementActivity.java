/*
 * Shows either the service agreement or the privacy policy as formatted text, chosen by the "type"
 * intent extra, and keeps itself in MyApplication's activity list while alive.
 */
package com.hj.app.combest.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.app.combest.MyApplication;
import com.hj.app.combest.R;
import com.hj.app.combest.util.AssetReader;

public class AgreementActivity extends Activity implements View.OnClickListener {
    public static final int TYPE_AGREEMENT = 1;//服务协议
    public static final int TYPE_PRIVACY = 2;//隐私政策
    private int type;

    protected TextView tv_title;
    private TextView content_tv;
    protected LinearLayout ll_left;
    protected ImageView iv_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_agreement);
        // A missing extra defaults to TYPE_AGREEMENT; in initViews any value other than 1 selects
        // the privacy policy.
        type = getIntent().getIntExtra("type", 1);
        initViews();
        MyApplication.getInstance().addActivity(this);
    }

    public void initViews(){
        tv_title = findViewById(R.id.tv_top_bar_title);
        tv_title.setText(type == TYPE_AGREEMENT ? R.string.agreement : R.string.privacy_policy);
        ll_left = findViewById(R.id.ll_top_bar_left);
        ll_left.setOnClickListener(this);
        iv_left = findViewById(R.id.iv_top_bar_left_back);
        iv_left.setVisibility(View.VISIBLE);
        String content;
        if(type == TYPE_AGREEMENT){
            content = AssetReader.readAssetText(this, "agreement.html");
        }else {
            content = AssetReader.readAssetText(this, "privacy.html");
        }
        content_tv = findViewById(R.id.content_tv);
        // The asset HTML is rendered as styled text in a TextView, not in a WebView.
        content_tv.setText(Html.fromHtml(content));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_top_bar_left:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate so the application's list drops this activity once it
        // is destroyed.
        MyApplication.getInstance().removeActivity(this);
    }
}
