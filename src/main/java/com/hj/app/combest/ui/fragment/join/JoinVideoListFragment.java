/*
 * Shows one category of videos as a two-column grid that pages ten items at a time through
 * JoinVideoListPresenter. Pull-to-refresh resets to page 0 and loading more advances the page. The
 * field state records which of the two is pending, so setVideoList knows whether to replace or
 * append the results, and onError rolls back a failed page increment. The first fetch happens in
 * lazyLoad once the view is built and the fragment is visible.
 */
package com.hj.app.combest.ui.fragment.join;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.hj.app.combest.R;
import com.hj.app.combest.adapter.JoinVideoListAdapter;
import com.hj.app.combest.biz.join.bean.JoinVideoBean;
import com.hj.app.combest.biz.join.bean.JoinVideoTypeBean;
import com.hj.app.combest.biz.join.presenter.JoinVideoListPresenter;
import com.hj.app.combest.biz.join.view.IJoinVideoListView;
import com.hj.app.combest.ui.activity.JoinVideoActivity;
import com.hj.app.combest.ui.base.LazyFragment;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.view.divider.GridDividerItemDecoration;
import com.zalneto.wzmrecyclerview.HeaderAndFooter.OnItemClickListener;
import com.zalneto.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.zalneto.wzmrecyclerview.PullToLoad.PullToLoadRecyclerView;
import com.zalneto.wzmrecyclerview.PullToRefresh.OnRefreshListener;

import service.ServiceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.prefs.AppPrefs;

public class JoinVideoListFragment extends LazyFragment implements IJoinVideoListView {

    public static final String CATEGORY = "category";
    private Activity mActivity;
    private View mRootView;
    private PullToLoadRecyclerView rcv;
    private JoinVideoListAdapter adapter;
    private JoinVideoListPresenter joinVideoListPresenter;
    private int currentPage = 0;
    private boolean isLoadAll = false;
    /**
     * Pending request kind read by setVideoList: 1 means refresh (replace) and 2 means load more
     * (append). It starts at 2, so the first lazy load appends its page to the empty adapter,
     * which gives the same result as a replace.
     */
    private int state = 2;
    /**
     * Stays true until the first list arrives, so only the first request asks for a progress
     * dialog.
     */
    private boolean isShowProgressDialog = true;
    private Long userId;
    private JoinVideoTypeBean categoryBean;
    /**
     * Set once the view exists and cleared after the first list arrives, so lazyLoad does not
     * fetch again on later visibility changes.
     */
    private boolean isPrepare;
    /**
     * Posts the 10-second fallbacks that end the refresh or load spinner if no response has ended
     * it first.
     */
    private Handler handler = new Handler();
    private TextView tv_null;

    private void getLoginState() {
        AppPrefs manager = (AppPrefs) ServiceLocator.getService("SHARED_PREFERENCE");
        String memberId = manager.userInfoPrefs().getString("id", "");
        userId = TextUtils.isEmpty(memberId) ? null : Long.parseLong(memberId);//没登陆userId传空
    }

    private void getVideoList() {
        // Always asks for 10 items per page. userId may be null, and categoryBean must already
        // have been set from the fragment arguments.
        joinVideoListPresenter.getJoinVideoList(currentPage, 10, categoryBean.getId(), userId, isShowProgressDialog);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryBean = (JoinVideoTypeBean) bundle.getSerializable(CATEGORY);
        }
        getLoginState();
    }

    private void initRecyclerView() {
        List<JoinVideoBean> list = new ArrayList<>();
        adapter = new JoinVideoListAdapter(mActivity, list);
        rcv = mRootView.findViewById(R.id.rcv);
        rcv.setLayoutManager(new GridLayoutManager(mActivity, 2));
        rcv.setAdapter(adapter);
        rcv.addItemDecoration(new GridDividerItemDecoration(1, 1, getResources().getColor(R.color.gray)));
        rcv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                Intent intent = new Intent(mActivity, JoinVideoActivity.class);
                // Passes the bean at the tapped position, so the adapter's data order must match
                // what is on screen.
                intent.putExtra("videoInfo", adapter.getData().get(position));
                startActivity(intent);
            }
        });
        rcv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onStartRefreshing() {
                refreshData();
                // If no response ends the refresh within 10 seconds, the spinner is stopped here
                // anyway.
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
            public void onStartLoading(int i) {
                // isLoadAll comes from the last successful page, so once the server reports
                // everything loaded, no further request is sent.
                if (isLoadAll) {
                    showToast(getString(R.string.already_load_all));
                    rcv.completeLoad();//停止加载
                } else {
                    loadMoreData();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rcv.completeLoad();//停止加载
                        }
                    }, 10000);
                }
            }
        });
        rcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isScrolling;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        isScrolling = true;
                        //屏幕滚动时暂停获取图片
                        Glide.with(mActivity).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (isScrolling) {
                            //屏幕滚动后恢复获取图片
                            Glide.with(mActivity).resumeRequests();
                        }
                        isScrolling = false;
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void initView() {
        tv_null = mRootView.findViewById(R.id.tv_null);
        initRecyclerView();
    }

    private void loadMoreData() {
        // The page is advanced before the request, and onError steps it back on failure. For
        // example, a failed request for page 3 returns currentPage to 2, so the next pull asks for
        // page 3 again.
        currentPage++;
        state = 2;
        getVideoList();
    }

    private void refreshData() {
        currentPage = 0;
        state = 1;
        getVideoList();
    }

    private void showToast(String msg) {
        ToastUtil2.show(mActivity, msg);
    }

    @Override
    protected void lazyLoad() {
        // Skips the fetch until onCreateView has run and while the fragment is hidden.
        if (!isPrepare || !isVisible) {
            return;
        }
        currentPage = 0;
        getVideoList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_join_video_list, container, false);

        // Order matters here. Arguments and login state are read first, then the views are built
        // and the presenter is attached, and only then is isPrepare set and lazyLoad called,
        // because getVideoList needs both categoryBean and the presenter.
        initData();

        initView();

        joinVideoListPresenter = new JoinVideoListPresenter(mActivity);
        joinVideoListPresenter.attachView(this);

        isPrepare = true;
        lazyLoad();
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onCreateView created the presenter.
        if (joinVideoListPresenter != null) {
            joinVideoListPresenter.detachView(this);
        }
    }

    @Override
    public void onError(String msg, int state) {
        // The parameter state shadows the field, and state 0 is handled as no data. On page 0 the
        // empty-list text appears only when nothing is already displayed. On later pages it means
        // there are no more items, so the page increment is undone.
        if (state == 0) {
            if (this.currentPage == 0) {
                if (adapter == null || adapter.getData().size() == 0) {
                    tv_null.setVisibility(View.VISIBLE);
                }
                rcv.completeRefresh();
            } else {
                showToast(getString(R.string.already_load_all));
                rcv.completeLoad();
                this.currentPage--;
            }
        } else {
            // Other errors show the message and undo a load-more page, and the spinners are left
            // to the 10-second fallback.
            showToast(msg);
            if (this.currentPage > 0) {
                this.currentPage--;
            }
        }
    }

    @Override
    public void setVideoList(List<JoinVideoBean> videoList, boolean isLoadAll) {

        tv_null.setVisibility(View.GONE);
        isPrepare = false;
        isShowProgressDialog = false;
        this.isLoadAll = isLoadAll;

        switch (state) {
            case 1://刷新
                adapter.clear();
                // Each page is reversed here because the adapter inserts a batch in reverse order,
                // so the page shows in the server's order.
                Collections.reverse(videoList);//list倒序
                adapter.addData(videoList);
                rcv.scrollToPosition(0);
                rcv.completeRefresh();//停止刷新
                break;
            case 2://加载更多
                Collections.reverse(videoList);//list倒序
                // The current size is where the new page starts. With 10 items shown, the next
                // page is inserted at 10 to 19 and the list scrolls to position 10, the first new
                // item.
                int pos = adapter.getData().size();
                adapter.addData(pos, videoList);
                rcv.scrollToPosition(pos);//list倒序，接后面的最大position
                rcv.completeLoad();//停止加载
                break;
        }
    }

    @Override
    public void onSuccess() {

    }
}
