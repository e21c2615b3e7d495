/*
 * Shows articles matching a keyword taken from the "keywords" intent extra, which also becomes the
 * title. Requests go through ArticleListPresenter ten at a time by page number. refreshData resets
 * to page 0 and loadMoreData advances the page; each sets state so that setArticles either
 * replaces the list or appends to it. onError rolls the page counter back so a failed page is
 * requested again. Pull-to-refresh and pull-to-load also post a ten-second fallback that ends the
 * spinner if no answer arrives.
 */
package com.hj.app.combest.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.ArticleListAdapter;
import com.hj.app.combest.biz.news.bean.ArticleBean;
import com.hj.app.combest.biz.news.presenter.ArticleListPresenter;
import com.hj.app.combest.biz.news.view.ArticleListView;
import com.hj.app.combest.ui.base.BaseActivity;
import com.zalneto.wzmrecyclerview.Divider.DividerDecoration;
import com.zalneto.wzmrecyclerview.HeaderAndFooter.OnItemClickListener;
import com.zalneto.wzmrecyclerview.LayoutManager.WZMLinearLayoutManager;
import com.zalneto.wzmrecyclerview.PullToLoad.PullToLoadRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description 搜索页面
 */
public class SearchNewsActivity extends BaseActivity implements ArticleListView {
    private TextView tv_null;
    private PullToLoadRecyclerView rcv;
    private ArticleListAdapter adapter;

    private ArticleListPresenter articleListPresenter;
    private int currentPage = 0;
    private boolean isLoadAll = false;
    private boolean isShowProgressDialog = true;
    /**
     * state starts at 2, so the first request from onCreate is handled as a load-more: its page is
     * appended at position 0 of the empty adapter.
     */
    private int state = 2;//刷新:1,加载更多:2
    private String searchContent;
    private Handler handler = new Handler();


    @Override
    public void initData() {
        Intent intent = getIntent();
        searchContent = intent.getStringExtra("keywords");
    }

    @Override
    public void initViews() {
        tv_null = findViewById(R.id.tv_null);
        initRecyclerView();
        articleListPresenter = new ArticleListPresenter(this);
        presenter = articleListPresenter;
        articleListPresenter.attachView(this);
    }


    private void initRecyclerView() {
        List<ArticleBean> list = new ArrayList<>();
        adapter = new ArticleListAdapter(this, list);
        rcv = findViewById(R.id.rcv);
        // 1: vertical orientation
        rcv.setLayoutManager(new WZMLinearLayoutManager(1));
        rcv.setAdapter(adapter);
        rcv.addItemDecoration(new DividerDecoration(this, R.color.main_bg, 5));
        rcv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                ArticleBean articleBean = adapter.getItem(position);
                articleListPresenter.seeDetail(articleBean);
                // The item is marked read after the presenter handles the click, and the whole
                // list is redrawn so the change is displayed.
                adapter.getItem(position).setRead(true);
                adapter.notifyDataSetChanged();
            }
        });


        rcv.setOnRefreshListener(new com.zalneto.wzmrecyclerview.PullToRefresh.OnRefreshListener() {
            @Override
            public void onStartRefreshing() {
                refreshData();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rcv.completeRefresh();
                    }
                }, 10000);
            }
        });


        rcv.setOnLoadListener(new com.zalneto.wzmrecyclerview.PullToLoad.OnLoadListener() {
            @Override
            public void onStartLoading(int totalItemCount) {
                // Once a response has reported that everything is loaded, pulling up only toasts
                // and ends the spinner without sending a request.
                if (isLoadAll) {
                    showToast(getString(R.string.already_load_all));
                    rcv.completeLoad();
                } else {
                    loadMoreData();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rcv.completeLoad();
                        }
                    }, 10000);
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_news);
        super.onCreate(savedInstanceState);
        getArticles();
    }

    @Override
    public void setArticles(List<ArticleBean> list, boolean isLoadAll) {
        tv_null.setVisibility(View.GONE);
        // After the first successful response, later requests ask the presenter not to show its
        // progress dialog.
        this.isShowProgressDialog = false;
        int oldSize;
        this.isLoadAll = isLoadAll;
        switch (state) {
            case 1:
                adapter.clear();
                // Each page is reversed before use in both branches. With 10 items already shown,
                // a load-more page is inserted from index 10 and the list scrolls to that first
                // new item.
                Collections.reverse(list);
                adapter.addData(list);
                rcv.scrollToPosition(0);
                rcv.completeRefresh();
                break;
            case 2:
                Collections.reverse(list);
                oldSize = adapter.getData().size();
                adapter.addData(oldSize, list);
                rcv.scrollToPosition(oldSize);
                rcv.completeLoad();
                break;
            default:
                break;
        }

    }


    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String msg, int code) {
        // code 0: no data
        if (code == 0) {


            // Code 0 on page 0 means the search found nothing, so the empty text shows; on a later
            // page it means nothing more is left, and the page counter steps back, for example
            // from 3 to 2.
            if (currentPage == 0) {
                tv_null.setVisibility(View.VISIBLE);
                rcv.completeRefresh();
            } else {
                showToast(getString(R.string.already_load_all));
                rcv.completeLoad();
                --currentPage;
            }
        } else {
            showToast(msg);
            // Other failures undo the increment only for load-more, so the next pull requests the
            // same page again; a failed refresh stays on page 0.
            if (state == 2 && currentPage > 0) {
                --currentPage;
            }
        }
    }

    @Override
    public void initListeners() {

    }


    /*********************************************** 私 有 方 法 ********************************************/
    private void loadMoreData() {
        ++currentPage;
        state = 2;
        getArticles();
    }

    private void refreshData() {
        currentPage = 0;
        state = 1;
        getArticles();
    }


    private void getArticles() {
        // Always requests pages of 10 with the current page and searchContent.
        // articleListPresenter is created in initViews, so this must not run before that.
        articleListPresenter.getArticleCategory(currentPage, 10, null, searchContent, isShowProgressDialog);

    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(searchContent);
        iv_left.setVisibility(View.VISIBLE);
    }
}
