/*
 * Binds each recommendation group into one row. The group's name goes into a text view, and its
 * goods list goes into a nested two-column grid with its own adapter. Tapping a product in that
 * grid starts the goods detail screen with the tapped product's id as the "goodsId" extra. The
 * activity is kept separately from the base adapter's context because the detail screen is started
 * through it.
 */
package com.hj.app.combest.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.base.BaseAdapter;
import com.hj.app.combest.adapter.base.BaseViewHolder;
import com.hj.app.combest.adapter.base.SimpleAdapter;
import com.hj.app.combest.biz.product.bean.GoodsRecommendBean;
import com.hj.app.combest.ui.activity.GoodsDetailActivity;
import com.hj.app.combest.view.SpacesItemDecoration;

import java.util.List;

/**
 * 功能：商品推荐外层（名称行 + 两列商品网格）适配器。
 * <p>
 * 外层 {@link GoodsRecommendBean}：包含标题 name 与商品列表 goodsList。
 */
public class GoodsRecommendAdapter extends SimpleAdapter<GoodsRecommendBean> {
    private Activity activity;
    private static final int layoutResId = R.layout.item_goods_recommend;

    public GoodsRecommendAdapter(Activity activity, List<GoodsRecommendBean> datas) {
        super(activity, layoutResId, datas);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsRecommendBean recommend) {
        holder.getTextView(R.id.tv_recommend_category_name).setText(recommend.getName());
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerView_recommend_category_detail);
        //内部商品网格适配器
        GoodsInRecommendAdapter adapter = new GoodsInRecommendAdapter(context, recommend.getGoodsList());
        // A new inner adapter is set on every bind, so a recycled row shows only the goods of the
        // group it is bound to now.
        recyclerView.setAdapter(adapter);
        // Two spans per row put products side by side. The layout manager is also replaced on each
        // bind.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // The decoration is added only on the first bind; RecyclerView keeps every added decoration,
        // so a recycled row reuses its existing 20-spacing decoration when it is rebound.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpacesItemDecoration(20));
        }
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The id is read from the inner adapter when the tap happens, so position is an
                // index into this group's goods list, not the outer row index.
                int goodId = adapter.getItem(position).getId();
                Intent intent = new Intent(activity, GoodsDetailActivity.class);
                intent.putExtra("goodsId", goodId);
                activity.startActivity(intent);
            }
        });
    }
}
