/*
 * Lists the products of one category in a two-column grid, requested page by page through
 * GoodsInCategoryPresenter with the category's id. The category comes from the launching Intent
 * and also supplies the title in setHeader. Pull-to-refresh resets to page 0 with state 1, so
 * setGoods replaces the list. Pull-to-load advances the page with state 2, so setGoods appends,
 * and onError steps the page back when a load fails. Tapping a product opens GoodsDetailActivity
 * with that product's id.
 */
package com.hj.app.combest.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.GoodsInCategoryAdapter;
import com.hj.app.combest.biz.product.bean.GoodsCategoryBean;
import com.hj.app.combest.biz.product.bean.GoodsInCategoryBean;
import com.hj.app.combest.biz.product.presenter.GoodsInCategoryPresenter;
import com.hj.app.combest.biz.product.view.GoodsInCategoryView;
import com.hj.app.combest.ui.base.BaseActivity;
import com.zalneto.wzmrecyclerview.Divider.DividerDecoration;
import com.zalneto.wzmrecyclerview.HeaderAndFooter.OnItemClickListener;
import com.zalneto.wzmrecyclerview.PullToLoad.PullToLoadRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 某一类型商品显示页面
 */
public class GoodsCategoryActivity extends BaseActivity implements GoodsInCategoryView {
    private TextView tv_null;
    private PullToLoadRecyclerView rcv;
    private GoodsInCategoryAdapter adapter;
    private GoodsInCategoryPresenter goodsInCategoryPresenter;
    private int currentPage = 0;
    private List<GoodsInCategoryBean> productBeanList;
    private GoodsCategoryBean goodsCategoryBean;
    /**
     * Holds the all-loaded flag of the last response passed to setGoods. While it is true, pulling
     * up shows a toast and requests nothing.
     */
    private boolean isAllLoad = false;
    /**
     * 1 means refresh (replace) and 2 means load more (append). Starting at 2 makes the onCreate
     * fetch of page 0 append into the empty adapter.
     */
    private int state = 2;
    private Handler handler = new Handler();

    private void getGoods() {
        // Each request sends the category id, the current page number and the fixed value 10.
        goodsInCategoryPresenter.getGoodsByCategory(goodsCategoryBean.getId(), currentPage, 10);
    }

    private void initRecyclerView() {
        productBeanList = new ArrayList<>();
        adapter = new GoodsInCategoryAdapter(this, productBeanList);
        rcv = findViewById(R.id.rcv);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        rcv.setLayoutManager(layoutManager);
        rcv.setAdapter(adapter);
        rcv.addItemDecoration(new DividerDecoration(this, R.color.gray, 5, 5));
        rcv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(int pos) {
                // The adapter item at pos is cast to GoodsInCategoryBean, so the adapter is
                // expected to hold only such beans.
                GoodsInCategoryBean goodsInCategoryBean = (GoodsInCategoryBean) adapter.getItem(pos);
                int goodsId = goodsInCategoryBean.getId();
                Intent intent = new Intent(GoodsCategoryActivity.this, GoodsDetailActivity.class);
                intent.putExtra("goodsId", goodsId);
                startActivity(intent);
            }
        });

        rcv.setOnRefreshListener(new com.zalneto.wzmrecyclerview.PullToRefresh.OnRefreshListener() {
            @Override
            public void onStartRefreshing() {
                refreshData();
                // A 10-second timer stops the refresh indicator even when no callback does. For
                // example, a refresh error with a non-zero category gets only a toast from
                // onError.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rcv.completeRefresh();
                    }
                }, TimeUnit.SECONDS.toMillis(10));
            }
        });
        rcv.setOnLoadListener(new com.zalneto.wzmrecyclerview.PullToLoad.OnLoadListener() {
            @Override
            public void onStartLoading(int loadBehavior) {
                if (isAllLoad) {
                    showToast(getString(R.string.already_load_all));
                    rcv.completeLoad();
                } else {
                    loadMoreData();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rcv.completeLoad();
                        }
                    }, TimeUnit.SECONDS.toMillis(10));
                }
            }
        });
    }


    private void loadMoreData() {
        // The page advances before the request and onError undoes it. If loading page 2 fails,
        // currentPage returns to 1 and the next pull asks for page 2 again.
        currentPage++;
        state = 2;
        getGoods();
    }

    private void refreshData() {
        currentPage = 0;
        state = 1;
        getGoods();
    }

    @Override
    public void initData() {
        // The Intent must carry a GoodsCategoryBean under "category". getSerializableExtra returns
        // null when the extra is missing, and both getGoods and setHeader dereference this field
        // without a check.
        goodsCategoryBean = (GoodsCategoryBean) getIntent().getSerializableExtra("category");

    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initViews() {
        tv_null = findViewById(R.id.tv_null);
        initRecyclerView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_product_category);
        // The layout is set before super.onCreate, so any view lookup reached from the base
        // onCreate resolves against activity_product_category.
        super.onCreate(savedInstanceState);

        goodsInCategoryPresenter = new GoodsInCategoryPresenter(this);
        presenter = goodsInCategoryPresenter;
        goodsInCategoryPresenter.attachView(this);

        getGoods();
    }

    @Override
    public void onError(String message, int category) {
        // Category 0 means no data. On page 0 the empty label is shown; on a later page an
        // all-loaded toast appears and the page number is rolled back.
        if (category == 0) {
            if (currentPage == 0) {
                tv_null.setVisibility(View.VISIBLE);
                rcv.completeRefresh();
            } else {
                showToast(getString(R.string.already_load_all));
                rcv.completeLoad();
                currentPage--;
            }
        } else {
            showToast(message);
            // Other errors show the message. Only a load-more beyond page 0 is rolled back,
            // because a refresh always asks for page 0.
            if (state == 2 && currentPage > 0) {
                currentPage--;
            }
        }
    }

    @Override
    public void setGoods(List<GoodsInCategoryBean> goodsInCategoryBeanList, boolean isAllLoad) {
        // The parameter shadows the field of the same name, hence the this. prefix.
        this.isAllLoad = isAllLoad;
        switch (state) {
            case 1:
                //刷新数据
                adapter.clear();
                // The list is reversed in place, so each page is shown in the reverse of the order
                // the presenter delivered it.
                Collections.reverse(goodsInCategoryBeanList);
                adapter.addData(goodsInCategoryBeanList);
                rcv.scrollToPosition(0);
                rcv.completeRefresh();
                break;
            case 2:
                //加载数据
                Collections.reverse(goodsInCategoryBeanList);
                // New items are appended after the current ones. With 12 products shown and 10
                // arriving, position is 12, the new items take 12 to 21, and the grid scrolls to
                // 12.
                int position = adapter.getDatas().size();
                adapter.addData(position, goodsInCategoryBeanList);
                rcv.scrollToPosition(position);
                rcv.completeLoad();
                break;
        }
    }


    @Override
    public void onSuccess() {

    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(goodsCategoryBean.getName());
        iv_left.setVisibility(View.VISIBLE);
    }
}
