/*
 * Shows join videos as rows with a title and a cover image. Added videos go to the front of the
 * list by default. Each item is inserted into the same list the base adapter was given, and an
 * insertion notice is sent for that slot.
 */
package com.hj.app.combest.adapter;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.hj.app.combest.R;
import com.hj.app.combest.adapter.base.BaseViewHolder;
import com.hj.app.combest.adapter.base.SimpleAdapter;
import com.hj.app.combest.biz.join.bean.JoinVideoBean;

import java.util.Iterator;
import java.util.List;

public class JoinVideoListAdapter extends SimpleAdapter<JoinVideoBean> {
    private static final int layoutResId = R.layout.item_join_video;
    private List<JoinVideoBean> list;
    private Activity mActivity;

    public JoinVideoListAdapter(Activity activity, List<JoinVideoBean> list) {
        super(activity, layoutResId, list);
        mActivity = activity;
        this.list = list;
    }

    @Override
    public void addData(List<JoinVideoBean> list) {
        this.addData(0, list);
    }

    public List<JoinVideoBean> getData() {
        return list;
    }

    @Override
    public void addData(int location, List<JoinVideoBean> list) {
        // A null or empty list changes nothing. Items are inserted one at a time at the same
        // index, so each pushes the previous one down: inserting [A, B] at 0 leaves B before A.
        if (list != null && list.size() > 0) {
            Iterator<JoinVideoBean> iterator = list.iterator();
            while (iterator.hasNext()) {
                JoinVideoBean data = iterator.next();
                this.list.add(location, data);
                this.notifyItemInserted(location);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, JoinVideoBean joinVideoBean) {
        holder.getTextView(R.id.tv_desc).setText(joinVideoBean.getTitle());
        Glide.with(mActivity)
                .load(joinVideoBean.getCover())
                .into(holder.getImageView(R.id.iv_category_thumb));
    }
}
