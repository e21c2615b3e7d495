/*
 * Shows goods categories as rows, binding each GoodsCategoryBean's name and thumbnail through
 * convert.
 */
package com.hj.app.combest.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hj.app.combest.R;
import com.hj.app.combest.adapter.base.BaseViewHolder;
import com.hj.app.combest.adapter.base.SimpleAdapter;
import com.hj.app.combest.biz.product.bean.GoodsCategoryBean;

import java.util.List;

public class GoodsCategoryAdapter extends SimpleAdapter<GoodsCategoryBean> {

    private static final int layoutResId = R.layout.item_goods_category;

    /**
     * Kept separately because Glide needs a Context at bind time; it is the same one passed to the
     * base class.
     */
    private Context mContext;

    public GoodsCategoryAdapter(Context context, List<GoodsCategoryBean> list) {
        super(context, layoutResId, list);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsCategoryBean bean) {
        TextView tv_category_name = holder.getTextView(R.id.tv_category_name);
        tv_category_name.setText(bean.getName());
        ImageView iv_category_thumb = holder.getImageView(R.id.iv_category_thumb);
        // Glide loads the thumb asynchronously and cancels any earlier load on this recycled
        // ImageView, so the row never keeps another category's picture.
        Glide.with(mContext).
                load(bean.getThumb())
                .into(iv_category_thumb);
    }
}
