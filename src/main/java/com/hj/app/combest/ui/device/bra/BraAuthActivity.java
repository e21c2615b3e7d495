/*
 * Lets the user grant the device from the "device" extra to another phone number, revoke existing
 * grants, and see who currently holds one. Every presenter call is keyed by the device's MAC
 * address. onCreate asks for the granted-user list, which arrives in setUserList and builds the
 * adapter; the adapter's revoke callback starts the cancel request. The three requests share one
 * onSuccess/onError pair, so operate_mode records which request was started last and decides how
 * each callback reacts. Back always returns RESULT_OK so the calling list reloads.
 */
package com.hj.app.combest.ui.device.bra;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.AuthBraAdapter;
import com.hj.app.combest.bean.UserInfoBean;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.biz.device.presenter.BraAuthPresenter;
import com.hj.app.combest.biz.device.view.IBraAuthView;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.util.PhoneValidator;
import com.zalneto.wzmrecyclerview.Divider.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 文胸授权页面
 */
public class BraAuthActivity extends BaseActivity implements IBraAuthView {

    /**
     * Values held in operate_mode; its initial 0 matches neither, which marks the first list
     * request that onCreate starts.
     */
    private final static int AUTH = 1;//授权
    private final static int CANCEL_AUTH = 2;//解除授权

    private EditText edt_number;
    private Button btn_confirm;
    private TextView tv_auth_user_list;
    private RecyclerView recyclerView;

    /**
     * Read once in initData and used by every presenter call, so it must be present in the
     * launching intent.
     */
    private Device authDevice;//授权设备
    private BraAuthPresenter braAuthPresenter;
    /**
     * Set by the row's revoke click and read both by the request and by onSuccess to find the row
     * to remove.
     */
    private UserInfoBean cancelAuthUser;//解除授权对象
    private AuthBraAdapter adapter;
    private List<UserInfoBean> authUserList;

    private String authPhoneNumber;//授权人员
    /**
     * Written just before an auth or revoke request starts and never reset, so it names the most
     * recent such request.
     */
    private int operate_mode;//操作类型

    @Override
    public void initData() {
        authDevice = (Device) getIntent().getSerializableExtra("device");
    }

    @Override
    public void initListeners() {
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        edt_number = (EditText) findViewById(R.id.edt_number);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        tv_auth_user_list = (TextView) findViewById(R.id.tv_auth_user_list);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is sent even when nothing changed; the caller uses it to reload its device
        // list.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_confirm:
                String phoneNumber = edt_number.getText().toString().trim();
                // The request is sent only when the validator accepts the trimmed number; the
                // validator is given this activity as its context.
                if (PhoneValidator.isValidPhone(BraAuthActivity.this, phoneNumber)) {
                    operate_mode = AUTH;
                    // Kept so onSuccess can add a row for this number without reloading the list.
                    authPhoneNumber = phoneNumber;
                    braAuth();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bra_auth);
        super.onCreate(savedInstanceState);
        braAuthPresenter = new BraAuthPresenter(this);
        presenter = braAuthPresenter;
        // The list request below goes through this presenter, so the view is attached before it is
        // sent.
        braAuthPresenter.attachView(this);
        //获取授权用户列表
        getAuthUserList();
    }

    @Override
    public void onError(String error, int errorCode) {
        // With mode 0 the failure belongs to the list request, and an empty list is shown instead
        // of a message.
        switch (operate_mode) {
            case AUTH:
                showToast(error);
                break;
            case CANCEL_AUTH:
                showToast("解除授权失败");
                break;
            default:
                initAdapter(null);
                break;
        }
    }

    @Override
    public void onSuccess() {
        switch (operate_mode) {
            case AUTH:
                showToast("授权成功");
                // With no adapter yet there is nothing to append to, so the whole list is fetched.
                // Otherwise a row holding only the phone number is appended locally.
                if (adapter == null) {//直接全部刷新
                    getAuthUserList();
                } else {//局部刷新条目
                    List<UserInfoBean> list = new ArrayList<>();
                    UserInfoBean userInfoBean = new UserInfoBean();
                    userInfoBean.setPhone(authPhoneNumber);
                    list.add(userInfoBean);
                    adapter.addData(list);
                    showHideUserList();
                }
                break;
            case CANCEL_AUTH:
                showToast("解除授权成功");
                if (adapter == null) {//直接刷新全部
                    getAuthUserList();
                } else {//移除条目刷新
                    // Finds the row by the same bean object the revoke click stored, then removes
                    // it and rechecks whether the heading should stay visible.
                    adapter.removeItem(adapter.getDatas().indexOf(cancelAuthUser));
                    showHideUserList();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(getString(R.string.device_auth));
        iv_left.setVisibility(View.VISIBLE);
    }

    /**
     * 文胸授权
     */
    private void braAuth() {
        braAuthPresenter.braAuth(String.valueOf(authDevice.getMacAddress()), authPhoneNumber);
    }

    /**
     * 解除授权
     */
    private void braCancelAuth() {
        // The phone number comes from the row the user chose to revoke.
        braAuthPresenter.braCancelAuth(String.valueOf(authDevice.getMacAddress()),
                cancelAuthUser.getPhone());
    }

    /**
     * 获取授权用户列表
     */
    private void getAuthUserList() {
        braAuthPresenter.getAuthUserList(String.valueOf(authDevice.getMacAddress()));
    }

    @Override
    public void setUserList(List<UserInfoBean> userList) {
        initAdapter(userList);
    }

    /**
     * 初始化adapter
     */
    private void initAdapter(List<UserInfoBean> list) {
        // A null or empty result becomes a new empty list, so later addData calls always have a
        // list to extend.
        if (list == null || list.size() == 0) {
            authUserList = new ArrayList<>();
        } else {
            authUserList = list;
        }
        // A fresh adapter replaces any earlier one each time the list is loaded.
        adapter = new AuthBraAdapter(this, authUserList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerDecoration(this, R.color.gray, 5));

        // The target and the mode are stored before the request is sent, so onSuccess and onError
        // already see them.
        adapter.setOnCancelAuthClickListener(new AuthBraAdapter.OnCancelAuthClickListener() {
            @Override
            public void onCancelAuthClick(UserInfoBean userInfoBean) {
                cancelAuthUser = userInfoBean;
                operate_mode = CANCEL_AUTH;
                braCancelAuth();
            }
        });

        showHideUserList();
    }

    /**
     * 展示 隐藏列表
     */
    private void showHideUserList() {
        // The heading is shown only while the list has at least one row; INVISIBLE still keeps its
        // space in the layout.
        if (adapter.getItemCount() == 0) {
            tv_auth_user_list.setVisibility(View.INVISIBLE);
        } else {
            tv_auth_user_list.setVisibility(View.VISIBLE);
        }
    }
}
