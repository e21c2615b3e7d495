/*
 * Wrap-content popup that shows a guide text and a close icon, using a fixed default prompt when
 * the text is null or empty. The root view and the close icon both send their clicks to this
 * class's onClick.
 */
package com.hj.app.combest.view.pop;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hj.app.combest.R;

public class TextGuidePopView extends PopupWindow implements View.OnClickListener {

    public TextGuidePopView(Activity context, String str) {
        initViews(context, str);
    }

    private void initViews(Activity context, String str) {
        View rootView = context.getLayoutInflater().inflate(R.layout.layout_pop_guide, null);
        rootView.setOnClickListener(this);

        TextView tvGuide = rootView.findViewById(R.id.tv_guide);
        // TextUtils.isEmpty treats both null and zero-length text as empty.
        tvGuide.setText(TextUtils.isEmpty(str) ? "请点击这里查看" : str);

        ImageView ivClose = rootView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        this.setContentView(rootView);
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popup_window_anim);
        this.setOutsideTouchable(false);
        // update() applies the size, focus and touch settings above to the window if it is already
        // showing.
        update();
    }

    @Override
    public void onClick(View v) {
    }

}
