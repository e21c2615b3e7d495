/*
 * Shows product consultations. Each row holds the asker's avatar and phone number, the question,
 * the official reply behind a localized prefix, and the reply time formatted by
 * DateUtils.formatDateTime.
 */
package com.hj.app.combest.adapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.hj.app.combest.R;
import com.hj.app.combest.adapter.base.BaseViewHolder;
import com.hj.app.combest.adapter.base.SimpleAdapter;
import com.hj.app.combest.biz.product.bean.GoodsConsultationBean;
import com.hj.app.combest.util.DateUtils;

import java.util.List;

public class GoodsConsultationAdapter extends SimpleAdapter<GoodsConsultationBean> {

    private static final int layoutResId = R.layout.item_goods_consultation;

    private Context mContext;

    public GoodsConsultationAdapter(Context context, List<GoodsConsultationBean> list) {
        super(context, layoutResId, list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsConsultationBean bean) {
        // The placeholder icon shows while the avatar loads, so a recycled row does not briefly
        // keep the previous user's picture.
        Glide.with(mContext)
                .load(bean.getHeadImg())
                .placeholder(R.drawable.icon_consultation_default)
                .into(holder.getImageView(R.id.iv_head));
        holder.getTextView(R.id.tv_username).setText(bean.getPhone());
        holder.getTextView(R.id.tv_consultation).setText(bean.getConsultation());
        // The official_reply string resource is joined to the reply text directly, so any
        // separator must be part of that resource.
        holder.getTextView(R.id.tv_reply_content).setText(mContext.getString(R.string.official_reply) + bean.getReply());
        holder.getTextView(R.id.tv_reply_time).setText(DateUtils.formatDateTime(bean.getReplyTime()));
    }
}
