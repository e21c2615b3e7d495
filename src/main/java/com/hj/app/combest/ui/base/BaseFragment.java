/*
 * Base fragment for MVP pages with lazy loading. onCreateView inflates the layout, runs initData
 * and initView, marks the page prepared, calls onLazyLoad once, then setListener, and registers
 * with EventBus if not already registered. Each later true visibility hint calls onLazyLoad again
 * once the view is prepared, so a page that is created and then shown loads twice. onDestroy
 * unregisters and detaches the presenter.
 */
package com.hj.app.combest.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.common.EventType;

import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.IMvpView;
import com.hj.app.combest.util.ToastUtil2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment基类
 */

public abstract class BaseFragment extends Fragment implements IMvpView {
    protected FragmentActivity mActivity;


    /**
     * Set by subclasses; onDestroy detaches this view from it when it is non-null.
     */
    public BasePresenter presenter;
    protected boolean mIsPrepare;
    protected boolean mIsVisible;
    protected View mRootView;
    protected LayoutInflater mInflater;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        mRootView = inflater.inflate(setLayoutResourceId(), container, false);
        initData(getArguments());
        initView();
        mIsPrepare = true;
        onLazyLoad();
        setListener();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mRootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy; onCreateView registers only when not yet registered, so a
        // view rebuilt without destroy keeps the single registration.
        EventBus.getDefault().unregister(this);
        if (presenter != null) presenter.detachView(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Class aClass = getClass();
        Log.d("当前的Fragment", aClass.getName() + "$(" + aClass.getSimpleName() + ".java:1)");
    }

    /**
     * View是否可见
     */
    protected void onVisibleToUser() {
        // A visible hint that arrives before onCreateView has set mIsPrepare is kept in mIsVisible
        // but loads nothing; that page's first load comes from the call in onCreateView instead.
        if (mIsPrepare && mIsVisible) {
            onLazyLoad();
        }
    }

    /**
     * 懒加载数据
     */
    protected void onLazyLoad() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        mIsVisible = isVisibleToUser;

        // A false hint only records that the page is hidden.
        if (mIsVisible) {
            onVisibleToUser();
        }
    }

    /**
     * 初始化数据
     *
     * @param args
     */
    protected void initData(Bundle args) {
    }

    /**
     * 设置布局文件
     *
     * @return
     */
    protected abstract int setLayoutResourceId();

    /**
     * 初始化页面元素
     */
    protected void initView() {

    }

    /**
     * 设置监听器
     */
    protected void setListener() {

    }

    /**
     * 获取对应View
     *
     * @param id View的id
     * @return View 对象
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        // Returns null before the root is inflated; the unchecked cast fails at the caller if the
        // type is wrong.
        if (mRootView == null) {
            return null;
        }

        return (T) mRootView.findViewById(id);
    }


    public void showToast(String message) {
        ToastUtil2.show(mActivity, message);
    }

    @Subscribe
    public void onEventMainThread(EventType event) {

    }
}
