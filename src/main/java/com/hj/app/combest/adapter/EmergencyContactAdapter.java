/*
 * Lists emergency contacts by phone number. Each row has a manager control that reports the tapped
 * contact to an optional OnManagerClickListener, which can be set at any time after construction.
 */
package com.hj.app.combest.adapter;

import android.app.Activity;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.base.BaseViewHolder;
import com.hj.app.combest.adapter.base.SimpleAdapter;
import com.hj.app.combest.biz.device.bean.ContactBean;

import java.util.List;

public class EmergencyContactAdapter extends SimpleAdapter<ContactBean> {

    private OnManagerClickListener onManagerClickListener;
    private static final int layoutResId = R.layout.item_emergency_contact;

    public interface OnManagerClickListener {
        void onManagerClick(ContactBean bean);
    }

    public void setOnManagerClickListener(OnManagerClickListener listener) {
        this.onManagerClickListener = listener;
    }

    public EmergencyContactAdapter(Activity activity, List<ContactBean> list) {
        super(activity, layoutResId, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, ContactBean bean) {
        holder.getTextView(R.id.tv_number).setText(bean.getPhoneNumber());
        // A new listener is set on every bind, replacing the one from the row's previous item, so
        // a recycled row reports its current contact. The field is read at click time, so a
        // listener set later still works, and while it is null taps do nothing.
        holder.getTextView(R.id.tv_manager).setOnClickListener((view) -> {
            if (onManagerClickListener != null){
                onManagerClickListener.onManagerClick(bean);
            }
        });
    }
}
