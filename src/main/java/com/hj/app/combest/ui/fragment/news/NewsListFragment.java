/*
 * Shows a paged article list for one category, read from the fragment arguments, with
 * pull-to-refresh and pull-to-load-more, fetching 10 items per page through ArticleListPresenter.
 * The presenter reports back through setArticles or onError. currentPage and state record which
 * request is in flight: refresh resets the page to 0 with state 1, load-more increments the page
 * with state 2. The callbacks read state to decide whether to replace or append results, and
 * whether to roll the page back after a failure. The first fetch runs from lazyLoad only once the
 * view is built and the inherited isVisible flag is set.
 */
package com.hj.app.combest.ui.fragment.news;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.ArticleListAdapter;
import com.hj.app.combest.biz.news.bean.ArticleBean;
import com.hj.app.combest.biz.news.bean.ArticleCategoryBean;
import com.hj.app.combest.biz.news.presenter.ArticleListPresenter;
import com.hj.app.combest.biz.news.view.ArticleListView;
import com.hj.app.combest.ui.base.LazyFragment;
import com.hj.app.combest.util.ToastUtil2;
import com.zalneto.wzmrecyclerview.Divider.ItemDivider;
import com.zalneto.wzmrecyclerview.HeaderAndFooter.OnItemClickListener;
import com.zalneto.wzmrecyclerview.LayoutManager.WZMLinearLayoutManager;
import com.zalneto.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.zalneto.wzmrecyclerview.PullToLoad.PullToLoadRecyclerView;
import com.zalneto.wzmrecyclerview.PullToRefresh.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 文章列表 Fragment
 */
public class NewsListFragment extends LazyFragment implements ArticleListView {

    /**
     * Argument key for the Serializable ArticleCategoryBean; getArticles calls its getId on every
     * request, so the arguments must carry it.
     */
    public static final String CATEGORY = "category";

    private PullToLoadRecyclerView rcv;
    private ArticleListAdapter adapter;
    private View mRootView;
    private TextView tv_null;

    private ArticleCategoryBean categoryBean;

    private ArticleListPresenter articleListPresenter;

    /**
     * Page index sent to the presenter; refresh sets it back to 0 and load-more raises it before
     * the request is sent.
     */
    private int currentPage = 0;
    /**
     * Set from the latest result; once true, pull-to-load shows a toast instead of sending another
     * request.
     */
    private boolean isLoadAll = false;
    /**
     * Set true once the view and presenter exist, and false after the first result, so a later
     * lazyLoad call does not fetch again.
     */
    private boolean isPrepare;
    // 1-刷新 2-加载
    private int state = 2;

    private Activity mActivity;
    /**
     * Passed to the presenter on each request and cleared after the first successful result, so
     * only requests before any data arrives ask for a progress dialog.
     */
    private boolean isShowProgressDialog = true;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_news_list, container, false);

        // Both init steps must finish before the presenter is created, and the presenter must be
        // attached before lazyLoad, because getArticles calls it directly.
        initData();
        initView();

        // 文章列表P
        articleListPresenter = new ArticleListPresenter(mActivity);
        articleListPresenter.attachView(this);

        // If the fragment is not yet visible, lazyLoad returns without fetching; a later lazyLoad
        // call with isVisible set performs the first fetch.
        isPrepare = true;
        lazyLoad();


        return mRootView;
    }

    private void initData() {
        Bundle arguments = getArguments();
        categoryBean = (ArticleCategoryBean) arguments.getSerializable(CATEGORY);
    }

    private void initView() {
        tv_null = mRootView.findViewById(R.id.tv_null);
        initRecyclerView();
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        List<ArticleBean> articleBeanList = new ArrayList<>();
        adapter = new ArticleListAdapter(mActivity, articleBeanList);

        rcv = mRootView.findViewById(R.id.rcv);
        rcv.setLayoutManager(new WZMLinearLayoutManager(1));
        rcv.setAdapter(adapter);
        rcv.addItemDecoration(new ItemDivider(mActivity, R.color.gray, 1));
        rcv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(int i) {
                // Passes the tapped item to the presenter, then marks it read locally and redraws
                // the list so its read state shows at once.
                ArticleBean articleBean = adapter.getItem(i);
                articleListPresenter.seeDetail(articleBean);
                articleBean.setRead(true);
                adapter.notifyDataSetChanged();
            }
        });

        rcv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onStartRefreshing() {
                refreshData();
                // Fallback that ends the refresh animation after 10 seconds even if no callback
                // arrives; it also fires after a successful refresh.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rcv.completeRefresh();
                    }
                }, 10000);
            }
        });

        rcv.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onStartLoading(int moveY) {
                // After the last page has been reported, no request is sent and the load spinner
                // is closed at once.
                if (isLoadAll) {
                    showToast(getString(R.string.already_load_all));
                    rcv.completeLoad();
                    return;
                }
                loadMoreData();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rcv.completeLoad();
                    }
                }, 10000);
            }
        });

    }


    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // The page advances before the request; onError moves it back if the request fails.
        currentPage++;
        state = 2;

        getArticles();
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        currentPage = 0;
        state = 1;

        getArticles();
    }

    /**
     * 获取文章列表
     */
    private void getArticles() {
        // Fixed page size of 10; the fourth argument is always null here.
        articleListPresenter.getArticleCategory(currentPage, 10, categoryBean.getId(),
                null, isShowProgressDialog);
    }


    @Override
    public void onError(String msg, int code) {
        // Code 0 is handled as "no more data". On page 0 the empty text shows only when the
        // adapter holds nothing. On a later page a toast appears and the page steps back, for
        // example from 3 to 2. Other codes roll the page back only for load-more, then show the
        // message.
        if (code == 0) {
            if (currentPage == 0) {
                if (adapter == null || adapter.getData().size() == 0)
                    tv_null.setVisibility(View.VISIBLE);
                rcv.completeRefresh();
            } else {
                showToast(getString(R.string.already_load_all));
                rcv.completeLoad();
                currentPage--;
            }
        } else {
            if (state == 2 && currentPage > 0)
                currentPage--;
            showToast(msg);
        }
    }

    @Override
    public void onSuccess() {
    }


    @Override
    public void setArticles(List<ArticleBean> articleBeans, boolean isLoadAll) {
        tv_null.setVisibility(View.GONE);
        // Disables further lazyLoad fetches now that data has arrived.
        isPrepare = false;
        isShowProgressDialog = false;
        this.isLoadAll = isLoadAll;
        switch (state) {
            case 1:             // 刷新
                adapter.clear();
                // Each batch is reversed before display, so a response of a, b, c shows as c, b,
                // a.
                Collections.reverse(articleBeans);
                adapter.addData(articleBeans);
                rcv.scrollToPosition(0);
                rcv.completeRefresh();
                break;
            case 2:             // 加载更多数据
                Collections.reverse(articleBeans);
                // The new batch goes after the existing rows and the list scrolls to its first
                // item; with 10 rows shown, the batch is inserted at index 10 and the list scrolls
                // to 10.
                int i = adapter.getData().size();
                adapter.addData(i, articleBeans);
                rcv.scrollToPosition(i);
                rcv.completeLoad();
                break;
        }
    }

    private void showToast(String s) {
        ToastUtil2.show(mActivity, s);
    }

    /**
     * Created when the fragment is constructed, on that thread's Looper; it runs the 10-second
     * spinner fallbacks.
     */
    private Handler handler = new Handler();

    @Override
    protected void lazyLoad() {
        if (!isPrepare || !isVisible) {
            return;
        }
        // 获取文章信息
        getArticles();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 判断是否断开文章列表P
        if (articleListPresenter != null)
            articleListPresenter.detachView(this);
    }
}
