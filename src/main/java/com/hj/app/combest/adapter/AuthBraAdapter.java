/*
 * Lists authorized users, showing each phone number next to a cancel-authorization button.
 * Clicking the button passes that row's UserInfoBean to the registered OnCancelAuthClickListener.
 * The adapter only reports the click and leaves its data untouched.
 */
package com.hj.app.combest.adapter;

import android.app.Activity;
import android.view.View;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.base.BaseViewHolder;
import com.hj.app.combest.adapter.base.SimpleAdapter;
import com.hj.app.combest.bean.UserInfoBean;

import java.util.List;

public class AuthBraAdapter extends SimpleAdapter<UserInfoBean> {

    private static final int layoutResId = R.layout.item_auth_bra;

    /**
     * Optional. Clicks are ignored while it is null. It is read at click time, so it may be set
     * before or after rows are bound.
     */
    private OnCancelAuthClickListener onCancelAuthClickListener;

    public void setOnCancelAuthClickListener(OnCancelAuthClickListener onCancelAuthClickListener) {
        this.onCancelAuthClickListener = onCancelAuthClickListener;
    }

    public AuthBraAdapter(Activity activity, List<UserInfoBean> data) {
        super(activity, layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfoBean item) {
        helper.getTextView(R.id.tv_number).setText(item.getPhone());
        // A new listener is attached on every bind. This replaces the one from the row's previous
        // item, so a recycled view reports the item it now shows.
        helper.getTextView(R.id.tv_cancel_auth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelAuthClickListener != null) {
                    onCancelAuthClickListener.onCancelAuthClick(item);
                }
            }
        });
    }

    public interface OnCancelAuthClickListener {
        void onCancelAuthClick(UserInfoBean item);
    }
}
