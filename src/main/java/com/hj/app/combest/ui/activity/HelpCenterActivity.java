package com.hj.app.combest.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.util.AssetReader;

/**
 * 帮助中心：显示assets中的help_center.html
 */
public class HelpCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Shares the agreement layout and its content_tv. The layout is set before super.onCreate,
        // like the other BaseActivity screens.
        setContentView(R.layout.activity_agreement);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        TextView content_tv = findViewById(R.id.content_tv);
        // Only the simple tags that Html.fromHtml supports take effect; styles and scripts in the
        // asset are dropped.
        content_tv.setText(Html.fromHtml(AssetReader.readAssetText(this, "help_center.html")));
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(R.string.help_center);
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(String msg, int code) {
    }
}
