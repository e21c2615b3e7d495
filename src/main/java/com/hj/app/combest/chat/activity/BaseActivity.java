package com.hj.app.combest.chat.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hj.app.combest.R;

/**
 * 聊天模块界面的基类：提供标题栏（返回、标题、右侧按钮）的设置
 */
public class BaseActivity extends Activity {

    /**
     * @param returnBtn   是否显示返回按钮
     * @param titleDesc   是否显示副标题 titleString
     * @param titleString 副标题
     * @param msg         标题
     * @param save        是否显示右侧按钮
     * @param desc        右侧按钮文字
     */
    protected void initTitle(boolean returnBtn, boolean titleDesc, String titleString, String msg, boolean save, String desc) {
        // Each view is looked up here, so the layout must contain all four ids or a
        // NullPointerException follows.
        View returnView = findViewById(R.id.jmui_return_btn);
        returnView.setVisibility(returnBtn ? View.VISIBLE : View.GONE);
        // Back always finishes this activity.
        returnView.setOnClickListener(v -> finish());
        TextView titleDescView = findViewById(R.id.jmui_title_desc);
        titleDescView.setVisibility(titleDesc ? View.VISIBLE : View.GONE);
        // The text is set even when the view is hidden.
        titleDescView.setText(titleString);
        ((TextView) findViewById(R.id.jmui_title_tv)).setText(msg);
        Button commitBtn = findViewById(R.id.jmui_commit_btn);
        commitBtn.setVisibility(save ? View.VISIBLE : View.GONE);
        // Only the text is set; callers attach their own click listener.
        commitBtn.setText(desc);
    }
}
