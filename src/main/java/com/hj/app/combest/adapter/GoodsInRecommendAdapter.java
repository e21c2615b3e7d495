/*
 * Lists the goods in a recommendation, binding each GoodsInRecommendBean's name, description and
 * main image into an item_recommend_goods_detail row.
 */
package com.hj.app.combest.adapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.hj.app.combest.R;
import com.hj.app.combest.adapter.base.BaseViewHolder;
import com.hj.app.combest.adapter.base.SimpleAdapter;
import com.hj.app.combest.biz.product.bean.GoodsInRecommendBean;

import java.util.List;

public class GoodsInRecommendAdapter extends SimpleAdapter<GoodsInRecommendBean> {

    private static final int layoutResId = R.layout.item_recommend_goods_detail;
    /**
     * Kept because Glide needs a Context each time a row is bound.
     */
    private Context context;

    public GoodsInRecommendAdapter(Context context, List<GoodsInRecommendBean> list) {
        super(context, layoutResId, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsInRecommendBean bean) {
        holder.getTextView(R.id.tv_goods_name).setText(bean.getName());
        holder.getTextView(R.id.tv_goods_desc).setText(bean.getDesc());
        // Glide fetches the main image in the background, ties the request to the context's
        // lifecycle and replaces any earlier load on this reused view.
        Glide.with(context).
                load(bean.getMainImg())
                .into(holder.getImageView(R.id.iv_goods));
    }
}
