/*
 * Lists articles as reading rows, each with a title, its add time formatted by
 * DateUtils.formatDateTime and a thumbnail loaded through Glide.
 */
package com.hj.app.combest.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hj.app.combest.R;
import com.hj.app.combest.adapter.base.BaseViewHolder;
import com.hj.app.combest.adapter.base.SimpleAdapter;
import com.hj.app.combest.biz.news.bean.ArticleBean;
import com.hj.app.combest.util.DateUtils;

import java.util.List;

public class GoodsReadingAdapter extends SimpleAdapter<ArticleBean> {

    private static final int layoutResId = R.layout.item_reading;

    /**
     * The same Context handed to the base class, stored for the Glide call in convert.
     */
    private Context context;

    public GoodsReadingAdapter(Context context, List<ArticleBean> list) {
        super(context, layoutResId, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, ArticleBean bean) {
        holder.getTextView(R.id.tv_reading_title).setText(bean.getTitle());
        holder.getTextView(R.id.tv_reading_time).setText(DateUtils.formatDateTime(bean.getAddTime()));
        ImageView iv_reading = holder.getImageView(R.id.iv_reading);
        // The thumbnail loads asynchronously after both text fields are set. Glide also drops any
        // earlier pending load on this reused view, so an old article's image cannot land in the
        // row.
        Glide.with(context)
                .load(bean.getThumb())
                .into(iv_reading);
    }
}
