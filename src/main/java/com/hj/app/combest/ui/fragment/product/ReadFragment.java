/*
 * Shows articles related to one product, extending BaseFragment by supplying the layout id and
 * overriding its initData, initView and onLazyLoad hooks. initView creates and attaches
 * GoodsReadingPresenter, and onLazyLoad asks it for articles by goods id. Results arrive in
 * setReadings: an empty list shows the empty text, otherwise a new adapter lists them and a tap
 * opens NewsDetailActivity with the chosen article.
 */
package com.hj.app.combest.ui.fragment.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.GoodsReadingAdapter;
import com.hj.app.combest.adapter.base.BaseAdapter;
import com.hj.app.combest.biz.news.bean.ArticleBean;
import com.hj.app.combest.biz.product.presenter.GoodsReadingPresenter;
import com.hj.app.combest.biz.product.view.GoodsReadingView;
import com.hj.app.combest.ui.activity.NewsDetailActivity;
import com.hj.app.combest.ui.base.BaseFragment;
import com.zalneto.wzmrecyclerview.Divider.ItemDivider;

import java.util.List;

/**
 * 商品详情 - 相关阅读Fragment
 */
public class ReadFragment extends BaseFragment implements GoodsReadingView {

    private int goodsId;
    private RecyclerView recyclerView;
    private TextView tv_null;
    private GoodsReadingPresenter goodsReadingPresenter;
    private GoodsReadingAdapter adapter;

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // Bundle.getInt yields 0 when "goodsId" is absent.
        goodsId = bundle.getInt("goodsId");
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_read;
    }

    @Override
    protected void initView() {
        super.initView();

        tv_null = (TextView) findViewById(R.id.tv_null);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // 初始化 相关阅读P
        goodsReadingPresenter = new GoodsReadingPresenter(mActivity);
        // The presenter is kept both in this typed field, used for getGoodsByCategory, and in the
        // inherited presenter field.
        presenter = goodsReadingPresenter;
        goodsReadingPresenter.attachView(this);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // 获取商品相关文章
        goodsReadingPresenter.getGoodsByCategory(goodsId);
    }

    @Override
    public void onError(String msg, int code) {
        // Errors only show a toast; the list and empty text are left as they are.
        showToast(msg);
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void setReadings(List<ArticleBean> beanList) {
        // showReading shows the empty text again if the list turns out empty.
        tv_null.setVisibility(View.GONE);
        // 相关阅读信息展示
        showReading(beanList);
    }

    /**
     * 显示 相关阅读信息
     *
     * @param beanList 相关阅读信息
     */
    private void showReading(List<ArticleBean> beanList) {
        if (beanList == null || beanList.size() == 0) {
            tv_null.setVisibility(View.VISIBLE);
            return;
        }

        tv_null.setVisibility(View.GONE);

        // Each result builds a new adapter and sets it, replacing any earlier list.
        adapter = new GoodsReadingAdapter(mActivity, beanList);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.addItemDecoration(new ItemDivider(mActivity, R.color.gray, 1));

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getItem is cast to ArticleBean, and the article is passed to the detail screen
                // under the "article" extra.
                ArticleBean bean = (ArticleBean) adapter.getItem(position);
                Intent intent = new Intent(mActivity, NewsDetailActivity.class);
                intent.putExtra("article", bean);
                startActivity(intent);
            }
        });
    }
}
