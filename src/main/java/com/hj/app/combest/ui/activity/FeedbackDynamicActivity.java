/*
 * Shows the user's feedback history as a paged list in a pull-to-refresh, pull-to-load
 * RecyclerView, requested through FeedbackInfoPresenter with the stored token. currentPage and
 * state are shared between the request side (refreshData, loadMoreData) and the callbacks. State 1
 * makes setFeedbackInfo replace the list, state 2 makes it append, and onError rolls currentPage
 * back when a load fails. The first page is requested in onCreate with page 0 and state 2, so it
 * appends into the empty adapter. Opening the screen also posts CLEAR_FEEDBACK so FeedbackActivity
 * hides its marker.
 */
package com.hj.app.combest.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.FeedbackInfoAdapter;
import com.hj.app.combest.biz.mine.bean.FeedbackMsgBean;
import com.hj.app.combest.biz.mine.presenter.FeedbackInfoPresenter;
import com.hj.app.combest.biz.mine.view.IUserFeedbackInfoView;
import com.hj.app.combest.jpush.MsgCountUtil;
import com.hj.app.combest.ui.base.BaseActivity;
import com.zalneto.wzmrecyclerview.LayoutManager.WZMLinearLayoutManager;
import com.zalneto.wzmrecyclerview.PullToLoad.PullToLoadRecyclerView;
import com.zalneto.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.zalneto.wzmrecyclerview.PullToRefresh.OnRefreshListener;

import app.common.EventType;
import service.ServiceLocator;
import app.prefs.AppPrefs;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 反馈消息页面
 */
public class FeedbackDynamicActivity extends BaseActivity implements IUserFeedbackInfoView {
    private PullToLoadRecyclerView rcv;
    private FeedbackInfoAdapter adapter;
    private TextView tv_null;

    /**
     * isShowProgressDialog stays true only until the first page arrives, so only the early
     * requests pass true to the presenter. isLoadAll holds the last response's all-loaded flag and
     * blocks further load-more requests.
     */
    private boolean isShowProgressDialog = true, isLoadAll;
    /**
     * currentPage is zero-based. state 1 means refresh and 2 means load more, and it starts at 2
     * for the fetch made in onCreate.
     */
    private int currentPage = 0, state = 2;
    private FeedbackInfoPresenter feedbackInfoPresenter;
    private String token;
    private Handler handler = new Handler();

    @Override
    public void initData() {
        AppPrefs appPrefs = (AppPrefs) ServiceLocator.get("SHARED_PREFERENCE");
        token = appPrefs.userInfoPrefs().getString("token", "");
    }

    private void getFeedbackInfo() {
        // Every request passes the fixed value 10 next to the current page number.
        feedbackInfoPresenter.getFeedbackInfo(currentPage, 10, token, isShowProgressDialog);
    }

    private void initRecyclerView() {
        List<FeedbackMsgBean> dataSource = new ArrayList<>();
        adapter = new FeedbackInfoAdapter(this, dataSource);
        rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new WZMLinearLayoutManager(1));
        rcv.setAdapter(adapter);

        rcv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onStartRefreshing() {
                refreshData();
                // The indicator is also stopped 10 seconds later regardless. This keeps it from
                // spinning when no callback calls completeRefresh, such as a refresh error with a
                // non-zero category, which onError answers with only a toast.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rcv.completeRefresh();
                    }
                }, TimeUnit.SECONDS.toMillis(10));
            }
        });

        rcv.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onStartLoading(int loadBehavior) {
                // Once a response has reported everything loaded, pulling up only shows a toast
                // and stops the indicator, with no request. Any later response, such as a refresh,
                // updates the flag again.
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
                    }, TimeUnit.SECONDS.toMillis(10));
                }
            }
        });
    }

    private void loadMoreData() {
        // The page advances before the request and onError undoes it on failure. So a failed load
        // of page 3 leaves currentPage at 2, and the next pull asks for 3 again.
        currentPage++;
        state = 2;
        getFeedbackInfo();
    }

    private void refreshData() {
        currentPage = 0;
        state = 1;
        getFeedbackInfo();
    }

    @Override
    public void initListeners() {
        ll_right.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        tv_null = findViewById(R.id.tv_null);
        initRecyclerView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback_dynamic);
        super.onCreate(savedInstanceState);

        feedbackInfoPresenter = new FeedbackInfoPresenter(this);
        presenter = feedbackInfoPresenter;
        feedbackInfoPresenter.attachView(this);

        getFeedbackInfo();

        // FeedbackActivity hides its iv_feedback_msg when it receives this event. clearMsgFeedback
        // is then called on a new MsgCountUtil.
        EventBus.getDefault().post(EventType.CLEAR_FEEDBACK);
        new MsgCountUtil(this).clearMsgFeedback();
    }

    @Override
    public void onError(String message, int category) {
        // Category 0 is treated as no data. On page 0 the empty label is shown; on a later page
        // the load is reported as finished and the page number is rolled back.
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
            // Other errors show the message. Only a failed load-more past page 0 steps currentPage
            // back, because a refresh always targets page 0.
            if (state == 2 && currentPage > 0) {
                currentPage--;
            }
        }
    }

    @Override
    public void onEventMainThread(EventType eventType) {
        super.onEventMainThread(eventType);
    }

    @Override
    public void setFeedbackInfo(List<FeedbackMsgBean> feedbackMsgBeanList, boolean isAllLoad) {
        tv_null.setVisibility(View.GONE);
        isLoadAll = isAllLoad;
        // From here on every request, refreshes included, passes false for the dialog flag.
        isShowProgressDialog = false;

        switch (state) {
            case 1:
                //刷新数据
                adapter.clear();
                // Collections.reverse reorders the received list in place before the adapter gets
                // it, so each page appears in the reverse of the order it was delivered.
                Collections.reverse(feedbackMsgBeanList);
                adapter.addData(feedbackMsgBeanList);
                rcv.scrollToPosition(0);
                rcv.completeRefresh();
                break;
            case 2:
                //加载数据
                Collections.reverse(feedbackMsgBeanList);
                // Appending starts at the current size. With 10 rows shown and 10 new items,
                // position is 10, the new rows fill 10 to 19, and the list scrolls to row 10.
                int position = adapter.getDatas().size();
                adapter.addData(position, feedbackMsgBeanList);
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
        tv_title.setText(R.string.feedback_history);
        iv_left.setVisibility(View.VISIBLE);
    }
}
