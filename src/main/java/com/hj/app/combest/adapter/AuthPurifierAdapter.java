/*
 * Lists items of type Cu in the item_auth_bra layout, showing a trimmed name and a
 * cancel-authorization button. A click passes the row's Cu to OnCancelAuthClickListener, if one is
 * set; the adapter itself changes nothing.
 */
package com.hj.app.combest.adapter;

import android.app.Activity;
import android.view.View;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.base.BaseViewHolder;
import com.hj.app.combest.adapter.base.SimpleAdapter;
import com.miot.orm.Cu;

import java.util.List;

public class AuthPurifierAdapter extends SimpleAdapter<Cu> {

    private static final int layoutResId = R.layout.item_auth_bra;

    private OnCancelAuthClickListener onCancelAuthClickListener;

    public void setOnCancelAuthClickListener(OnCancelAuthClickListener onCancelAuthClickListener) {
        this.onCancelAuthClickListener = onCancelAuthClickListener;
    }

    public AuthPurifierAdapter(Activity activity, List<Cu> data) {
        super(activity, layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Cu item) {
        // The first two characters of the name are dropped, so "ab1234" shows as "1234". A name
        // shorter than two characters throws StringIndexOutOfBoundsException.
        helper.getTextView(R.id.tv_number).setText(item.getName().substring(2));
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
        void onCancelAuthClick(Cu item);
    }
}
