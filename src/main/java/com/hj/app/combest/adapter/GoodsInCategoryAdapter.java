/*
 * Lists the goods inside one category. Each row shows the name, description and main image from a
 * GoodsInCategoryBean.
 */
package com.hj.app.combest.adapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.hj.app.combest.R;
import com.hj.app.combest.adapter.base.BaseViewHolder;
import com.hj.app.combest.adapter.base.SimpleAdapter;
import com.hj.app.combest.biz.product.bean.GoodsInCategoryBean;

import java.util.List;

public class GoodsInCategoryAdapter extends SimpleAdapter<GoodsInCategoryBean> {

    private static final int layoutResId = R.layout.item_product_category;
    /**
     * The same Context that goes to the base class, kept for the Glide load in convert.
     */
    private Context context;

    public GoodsInCategoryAdapter(Context context, List<GoodsInCategoryBean> list) {
        super(context, layoutResId, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsInCategoryBean bean) {
        holder.getTextView(R.id.tv_goods_name).setText(bean.getName());
        holder.getTextView(R.id.tv_goods_desc).setText(bean.getDesc());
        // The main image loads asynchronously into iv_goods after the text is set, so the name and
        // description appear first.
        Glide.with(context).
                load(bean.getMainImg())
                .into(holder.getImageView(R.id.iv_goods));
    }
}
