/*
 * Shows product consultations for one goods id in pages of 10, with a "show more" row that
 * requests the next page. Results arrive through setConsultationList, which records isLoadAll and
 * hands the list to showConsultation. The first non-empty batch creates the adapter as-is; later
 * batches are reversed and appended at the end. An empty batch shows the empty text on page 0 and
 * hides the "show more" row on later pages.
 */
package com.hj.app.combest.ui.fragment.product;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.GoodsConsultationAdapter;
import com.hj.app.combest.biz.product.bean.GoodsConsultationBean;
import com.hj.app.combest.biz.product.presenter.GoodsConsultationPresenter;
import com.hj.app.combest.biz.product.view.GoodsConsultationView;
import com.hj.app.combest.util.ToastUtil2;
import com.zalneto.wzmrecyclerview.Divider.ItemDivider;

import java.util.Collections;
import java.util.List;

/**
 * 商品详情 - 产品咨询Fragment
 */
public class ConsultationFragment extends Fragment implements GoodsConsultationView, View.OnClickListener {

    private Activity mActivity;

    private int goodsId;

    private int currentPage = 0;
    /**
     * Overwritten by each result before showConsultation reads it to decide whether the "show
     * more" row stays visible.
     */
    private boolean isLoadAll = true;

    private View mRootView;

    private RecyclerView recyclerView;
    private LinearLayout ll_open;
    private TextView tv_open, tv_null;

    private GoodsConsultationPresenter goodsConsultationPresenter;
    private GoodsConsultationAdapter adapter;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_consultation, null);

        initData();
        initViews();

        // 初始化 产品咨询信息P
        goodsConsultationPresenter = new GoodsConsultationPresenter(mActivity);
        goodsConsultationPresenter.attachView(this);

        // 获取产品咨询信息
        getConsultation();

        return mRootView;
    }

    private void initData() {
        // Bundle.getInt returns 0 when the "goodsId" key is absent.
        goodsId = getArguments().getInt("goodsId");
    }

    private void initViews() {
        recyclerView = mRootView.findViewById(R.id.recyclerView);

        ll_open = mRootView.findViewById(R.id.ll_open);
        tv_open = mRootView.findViewById(R.id.tv_open);
        tv_null = mRootView.findViewById(R.id.tv_null);

        tv_open.setText(R.string.show_more);
        ll_open.setOnClickListener(this);


    }

    /**
     * 获取产品咨询信息
     */
    private void getConsultation() {
        // Page size is fixed at 10; currentPage moves up through the "show more" click, and back
        // down when that page's request fails.
        goodsConsultationPresenter.getConsultation(goodsId, currentPage, 10);
    }

    @Override
    public void onError(String msg, int code) {
        // Shows the empty text whatever page failed, and steps a page above 0 back; after "show
        // more" moves from 1 to 2 and fails, the page returns to 1, so the next click requests
        // page 2 again.
        ToastUtil2.show(mActivity, msg);
        tv_null.setVisibility(View.VISIBLE);
        if (currentPage > 0) {
            currentPage--;
        }
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void setConsultationList(List<GoodsConsultationBean> mataList, boolean isLoadAll) {
        this.isLoadAll = isLoadAll;
        showConsultation(mataList);
    }

    /**
     * 显示 产品咨询信息
     *
     * @param mataList 产品咨询信息
     */
    private void showConsultation(List<GoodsConsultationBean> mataList) {
        if (mataList == null || mataList.size() == 0) {
            // An empty first page means nothing exists; an empty later page means the list is
            // exhausted, so only the "show more" row is hidden.
            if (currentPage == 0)
                tv_null.setVisibility(View.VISIBLE);
            else
                ll_open.setVisibility(View.GONE);
            return;
        }
        tv_null.setVisibility(View.GONE);

        // The first non-empty batch creates the adapter in server order, without reversing.
        if (adapter == null) {
            // 产品咨询信息Adapter
            adapter = new GoodsConsultationAdapter(mActivity, mataList);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            recyclerView.addItemDecoration(new ItemDivider(mActivity, R.color.gray_line, 1));
        } else {
            // Later batches are reversed, added after the existing rows, and scrolled to; with 10
            // rows shown, the new batch starts at index 10.
            Collections.reverse(mataList);
            int i = adapter.getDatas().size();
            adapter.addData(i, mataList);
            recyclerView.scrollToPosition(i);
        }
        ll_open.setVisibility(isLoadAll ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only ll_open is registered with this listener, so only its click reaches here.
        switch (v.getId()) {
            case R.id.ll_open:
                // The page is advanced before the request; onError rolls it back if it fails.
                currentPage++;
                // 获取产品咨询信息
                getConsultation();
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // 判断是否断开产品咨询信息P
        if (goodsConsultationPresenter != null)
            goodsConsultationPresenter.detachView(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        //重新启动此fragment回调此方法
        Log.d("当前的Fragment", this.getClass().getName() + "$(" + this.getClass().getSimpleName() + ".java:1)");
    }
}
