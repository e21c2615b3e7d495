package com.hj.app.combest.ui.device.purifier;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.AuthPurifierAdapter;
import com.hj.app.combest.biz.device.presenter.PurifierSharePresenter;
import com.hj.app.combest.device.purifier.PurifierAccount;
import com.hj.app.combest.device.purifier.PurifierCommand;
import com.hj.app.combest.device.purifier.PurifierCommandTask;
import com.hj.app.combest.device.purifier.PurifierRequestBuilder;
import com.hj.app.combest.util.PhoneValidator;
import com.miot.android.Result;
import com.miot.orm.Cu;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 净化器分享：把本账号的净化器分享给已注册的用户(按手机号)，列出已分享的用户并可取消分享。
 * 平台上的用户名是前缀PurifierAccount.PREFIX加手机号
 */
public class PurifierShareActivity extends BasePurifierActivity {

    private EditText edt_number;
    private Button btn_confirm;
    private TextView tv_auth_user_list;
    private RecyclerView recyclerView;

    private PurifierSharePresenter purifierSharePresenter;
    private AuthPurifierAdapter adapter;
    /**
     * Kept from the register check until the ADD_SHARE result, because both the platform share and
     * the server record use it.
     */
    private String sharePhone;
    /**
     * The user whose share is being removed. It is read again when the DELETE_SHARE result
     * arrives.
     */
    private Cu cancelUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bra_auth);
        super.onCreate(savedInstanceState);
        purifierSharePresenter = new PurifierSharePresenter(this);
        presenter = purifierSharePresenter;
        purifierSharePresenter.attachView(this);
        // Runs after the presenter is attached, so the list loads as soon as the screen opens.
        getShareList();
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText(R.string.purifier_share);
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
        edt_number = findViewById(R.id.edt_number);
        btn_confirm = findViewById(R.id.btn_confirm);
        tv_auth_user_list = findViewById(R.id.tv_auth_user_list);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new AuthPurifierAdapter(this, new ArrayList<>());
        // Remembers the user, then asks the platform to delete the share by that user's id.
        adapter.setOnCancelAuthClickListener(item -> {
            cancelUser = item;
            new PurifierCommandTask(miotlinkPlatform, PurifierCommand.CMD_DELETE_SHARE, handler)
                    .execute(PurifierRequestBuilder.buildShareCuIdsParams(item.getId()));
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_confirm) {
            String phone = edt_number.getText().toString().trim();
            if (PhoneValidator.isValidPhone(this, phone)) {
                sharePhone = phone;
                // 先确认对方已注册，再在平台上分享
                purifierSharePresenter.checkUserRegister(phone);
            }
        }
    }

    /**
     * 对方已注册
     */
    @Override
    public void onSuccess() {
        // The platform user name is PurifierAccount.PREFIX followed by the phone number.
        new PurifierCommandTask(miotlinkPlatform, PurifierCommand.CMD_ADD_SHARE, handler)
                .execute(PurifierRequestBuilder.buildShareParams(PurifierAccount.PREFIX + sharePhone));
    }

    @Override
    public void onError(String msg, int code) {
        showToast(msg);
    }

    private void getShareList() {
        new PurifierCommandTask(miotlinkPlatform, PurifierCommand.CMD_GET_SHARE_LIST, handler)
                .execute(PurifierRequestBuilder.buildOwnerParams());
    }

    @Override
    protected void updateUI(Object obj, int requestCode) throws Exception {
        Result result = (Result) obj;
        // Any code other than 1 is a failure. The platform message is shown and the list stays as
        // it was.
        if (result.getCode() != 1) {
            showToast(result.getMsg());
            return;
        }
        switch (requestCode) {
            case PurifierCommand.CMD_GET_SHARE_LIST:
                // Data is a JSON array of objects with "cuId" and "name". A missing key throws,
                // and updateUI lets that propagate.
                JSONArray array = new JSONArray(result.getData().toString());
                List<Cu> users = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject user = array.getJSONObject(i);
                    Cu cu = new Cu();
                    cu.setId(user.getString("cuId"));
                    cu.setName(user.getString("name"));
                    users.add(cu);
                }
                // The list is replaced, not appended to.
                adapter.clear();
                adapter.addData(users);
                // INVISIBLE hides the header but keeps its space in the layout.
                tv_auth_user_list.setVisibility(users.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                break;
            case PurifierCommand.CMD_ADD_SHARE:
                showToast(getString(R.string.purifier_share_success));
                // After the platform share succeeds, the share is also recorded through the
                // presenter, the input is cleared, and the list reloads.
                purifierSharePresenter.purifierShare(sharePhone);
                edt_number.setText("");
                getShareList();
                break;
            case PurifierCommand.CMD_DELETE_SHARE:
                showToast(getString(R.string.purifier_share_cancelled));
                // Drops the first PREFIX.length() characters of the platform name to get back the
                // phone number.
                purifierSharePresenter.purifierCCancelShare(cancelUser.getName().substring(PurifierAccount.PREFIX.length()));
                getShareList();
                break;
        }
    }
}
