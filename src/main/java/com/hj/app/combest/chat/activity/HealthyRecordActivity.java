/*
 * Shows and edits a user's health record: name, birthday shown as an age, height, weight and up to
 * nine images. On creation it attaches two presenters and asks the record presenter for the data,
 * which comes back through setHealthyRecordInfo to fill the fields and build the image grid over a
 * copy of the record's image list. The title button switches between view and edit mode. In edit
 * mode the pickers update mBirth, mHeight and mWeight, and a second press copies them and the
 * image list into the record and submits it, with onSuccess returning to view mode. Adding images
 * runs through a storage permission check, the image picker on request code 4, then one upload per
 * chosen file, each answered through setImageUrl.
 */
package com.hj.app.combest.chat.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.hj.app.combest.R;
import com.hj.app.combest.biz.chat.bean.HealthyRecordInfoBean;
import com.hj.app.combest.biz.chat.presenter.HealthyRecordInfoPresenter;
import com.hj.app.combest.biz.chat.view.IHealthyRecordInfo;
import com.hj.app.combest.biz.mine.presenter.ModifyUserInfoPresenter;
import com.hj.app.combest.biz.mine.view.IUserModifyUserInfoView;
import com.hj.app.combest.chat.adapter.HealthyRecordAdapter;
import com.hj.app.combest.chat.pickerimage.PickImageActivity;
import com.hj.app.combest.chat.pickerimage.model.PhotoInfo;
import com.hj.app.combest.chat.pickerimage.model.PickerContract;
import com.hj.app.combest.chat.pickerimage.utils.SendImageHelper;
import com.hj.app.combest.chat.pickerimage.utils.StorageType;
import com.hj.app.combest.chat.pickerimage.utils.StorageUtil;
import com.hj.app.combest.chat.pickerimage.utils.StringUtil;
import com.hj.app.combest.chat.utils.DialogCreator;
import com.hj.app.combest.chat.utils.ToastUtil;
import com.hj.app.combest.chat.view.GroupGridView;
import com.hj.app.combest.ui.activity.BigImageActivity;
import com.hj.app.combest.util.DateUtils;
import com.hj.app.combest.util.KeyboardUtil;
import com.hj.app.combest.view.pop.HeightPickerPopWindow;
import com.hj.app.combest.view.pop.WeightPickerPopWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common.PermissionGroups;

/**
 * Serves as the view for both presenters attached in onCreate, so their results arrive through the
 * interface methods implemented below.
 */
public class HealthyRecordActivity extends BaseActivity implements View.OnClickListener, IHealthyRecordInfo, IUserModifyUserInfoView {

    private static final String TAG = HealthyRecordActivity.class.getSimpleName();

    private Button mJmui_commit_btn;
    private EditText edt_name;
    private TextView tv_age;
    private TextView tv_height;
    private TextView tv_weight;
    private GroupGridView gv_healthy_record;

    /**
     * Defaults used as the pickers' starting selection until a loaded record overwrites them;
     * mBirth is both handed to the date picker's dateChose and stored on the record, so it keeps
     * the same text form as this default.
     */
    private String mBirth = "1980-10-01";
    private int mHeight = 168;
    private int mWeight = 50;
    /**
     * Changed only through setHealthyRecordEditState; canEdit and the add cell read it to block
     * changes in view mode.
     */
    private boolean isEdit = false;

    /**
     * Stays null until the presenter delivers data, and the title button ignores presses while it
     * is null, so edit mode cannot begin before loading.
     */
    private HealthyRecordInfoBean recordInfoBean;

    /**
     * Working copy built in showRecord; it is written back to recordInfoBean only on submit, so
     * deletions take effect in the record at that point.
     */
    private List<HealthyRecordInfoBean.Image> list; //数据源
    private HealthyRecordAdapter adapter;

    // 最多选择照片数量
    private final int MAX_IMG_COUNT = 9;

    private static final String age_unit = "岁";
    private static final String height_unit = "cm";
    private static final String weight_unit = "kg";

    private static final int PERMISSION_REQUEST_STORAGE = 1000;

    /**
     * uploadImgCount is the number of photos in the current batch and uploadedNumber counts
     * setImageUrl callbacks; the loading dialog closes when they match, e.g. three picked photos
     * close it on the third callback.
     */
    private int uploadImgCount = 0;
    private int uploadedNumber = 0;

    private HealthyRecordInfoPresenter healthyRecordInfoPresenter;
    private ModifyUserInfoPresenter modifyUserInfoPresenter;
    private Dialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_healthy_record);
        healthyRecordInfoPresenter = new HealthyRecordInfoPresenter(this);
        healthyRecordInfoPresenter.attachView(this);
        modifyUserInfoPresenter = new ModifyUserInfoPresenter(this);
        modifyUserInfoPresenter.attachView(this);
        initView();
        initListener();
        getHealthyInfo();
    }

    @Override
    public void onDestroy() {
        healthyRecordInfoPresenter.detachView(this);
        modifyUserInfoPresenter.detachView(this);
        super.onDestroy();

    }

    private void initView() {
        initTitle(true, false, "", "健康档案", true, "编辑");
        mJmui_commit_btn = (Button) findViewById(R.id.jmui_commit_btn);
        edt_name = (EditText) findViewById(R.id.edt_name);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        gv_healthy_record = (GroupGridView) findViewById(R.id.gv_healthy_record);
        // 默认不能修改
        edt_name.setFocusable(isEdit);
        edt_name.setFocusableInTouchMode(isEdit);
    }

    private void initListener() {
        mJmui_commit_btn.setOnClickListener(this);
        tv_age.setOnClickListener(this);
        tv_height.setOnClickListener(this);
        tv_weight.setOnClickListener(this);
        edt_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    KeyboardUtil.hideKeyboard(HealthyRecordActivity.this);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jmui_commit_btn:
                // First press enters edit mode, the next press validates and submits; a record
                // must have loaded first.
                if (!isEdit) {
                    if (recordInfoBean == null) {
                        return;
                    }
                    setHealthyRecordEditState(true);
                } else {
                    String name = edt_name.getText().toString().trim();
                    String age = tv_age.getText().toString().trim();
                    String height = tv_height.getText().toString().trim();
                    String weight = tv_weight.getText().toString().trim();
                    // The text views only display values with units appended, so this catches
                    // fields never filled, as happens when the loaded record was null.
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(age) || TextUtils.isEmpty(height) || TextUtils.isEmpty(weight)) {
                        ToastUtil.shortToast(this, "请完善所有信息");
                        return;
                    }

                    // Numeric values come from the picker fields, not from parsing the display
                    // text; the in-memory record is changed before the server answers.
                    recordInfoBean.setName(name);
                    recordInfoBean.setBirthday(mBirth);
                    recordInfoBean.setHeight(mHeight);
                    recordInfoBean.setWeight(mWeight);
                    recordInfoBean.setList(list);

                    submitHealthyInfo(recordInfoBean);
                }
                break;
            case R.id.tv_age:
                if (!canEdit()) {
                    return;
                }
                // Opens at mBirth with 1930 as the earliest year; the picked date string becomes
                // the birthday and the label shows DateUtils.getAge of it followed by the age
                // unit.
                DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                        mBirth = dateDesc;
                        tv_age.setText(DateUtils.getAge(dateDesc) + age_unit);

                    }
                }).textConfirm("确定").textCancel("取消")
                        .colorCancel(Color.parseColor("#999999"))
                        .colorConfirm(Color.parseColor("#009900"))
                        .minYear(1930)
                        .dateChose(mBirth)
                        .build();
                pickerPopWin.showPopWin(this);
                break;
            case R.id.tv_height:
                if (!canEdit()) {
                    return;
                }
                // Limited to 150 to 190 and starting at mHeight; picking 172 stores 172 and shows
                // "172cm".
                HeightPickerPopWindow heightPickerPopWindow = new HeightPickerPopWindow.Builder(this, new HeightPickerPopWindow.OnHeightPickedListener() {
                    @Override
                    public void onHeightPickCompleted(int height) {
                        mHeight = height;
                        tv_height.setText(height + height_unit);
                    }
                }).minHeight(150)
                        .maxHeight(190)
                        .heightChose(mHeight)
                        .build();
                heightPickerPopWindow.showPopWin(this);
                break;
            case R.id.tv_weight:
                if (!canEdit()) {
                    return;
                }
                // Limited to 40 to 100 and starting at mWeight, which this builder takes through
                // heightChose; picking 65 shows "65kg".
                WeightPickerPopWindow weightPickerPopWindow = new WeightPickerPopWindow.Builder(this, new WeightPickerPopWindow.OnWeightPickedListener() {
                    @Override
                    public void onWeightPickCompleted(int weight) {
                        mWeight = weight;
                        tv_weight.setText(weight + weight_unit);
                    }
                }).minWeight(40)
                        .maxWeight(100)
                        .heightChose(mWeight)
                        .build();
                weightPickerPopWindow.showPopWin(this);
                break;

        }

    }

    /**
     * Returns the edit flag, and when it is false shows a toast telling the user to tap Edit at
     * the top right and submit afterwards.
     */
    private boolean canEdit() {
        if (!isEdit) {
            ToastUtil.shortToast(this, "请点击右上角编辑进行修改，修改完成之后请点击提交保存");
        }
        return isEdit;
    }

    /**
     * Keeps the button label, the name field's focusability and the adapter's edit state in step;
     * adapter must already exist, which the null check in onClick and the submit path before
     * onSuccess ensure.
     */
    private void setHealthyRecordEditState(boolean isEdit) {
        this.isEdit = isEdit;
        if (isEdit) {
            mJmui_commit_btn.setText("提交");
            edt_name.setFocusable(true);
            edt_name.setFocusableInTouchMode(true);
            edt_name.requestFocus();
        } else {
            mJmui_commit_btn.setText("编辑");
            edt_name.setFocusable(false);
            edt_name.setFocusableInTouchMode(false);
        }
        adapter.setEditState(isEdit);
    }

    @Override
    public void setHealthyRecordInfo(HealthyRecordInfoBean bean) {
        int age;
        // A null result yields an empty record, leaving the fields with their layout text and the
        // default picker values.
        if (bean == null) {
            recordInfoBean = new HealthyRecordInfoBean();
        } else {
            recordInfoBean = bean;
            edt_name.setText(bean.getName());
            age = DateUtils.getAge(bean.getBirthday());
            tv_age.setText(String.format("%s%s", String.valueOf(age), age_unit));
            tv_height.setText(String.format("%s%s", String.valueOf(bean.getHeight()), height_unit));
            tv_weight.setText(String.format("%s%s", String.valueOf(bean.getWeight()), weight_unit));

            mBirth = bean.getBirthday();
            mHeight = bean.getHeight();
            mWeight = bean.getWeight();
        }
        // Guarantees a non-null list so showRecord can copy it.
        if (recordInfoBean.getList() == null) {
            recordInfoBean.setList(new ArrayList<>());
        }
        showRecord();
    }

    /**
     * Builds a fresh adapter over a new copy of the record's images each time data is loaded; the
     * delete callback removes by position from that copy and refreshes the grid.
     */
    private void showRecord() {
        list = new ArrayList<>();
        list.addAll(recordInfoBean.getList());
        adapter = new HealthyRecordAdapter(this, list, isEdit);
        adapter.setOnDeleteClickListener(new HealthyRecordAdapter.OnDeleteClickListener() {
            @Override
            public void onClick(int position) {
                list.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        gv_healthy_record.setAdapter(adapter);
        gv_healthy_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position one past the last image is treated as the add cell; any other
                // position opens the image viewer.
                if (position == list.size()) {
                    if (!canEdit()) {
                        return;
                    }
                    // Nine matches MAX_IMG_COUNT; below it, pickImage asks for only the remaining
                    // slots.
                    if (list.size() == 9) { // 最多添加9张图片
                        ToastUtil.shortToast(HealthyRecordActivity.this, "仅能上传9张图片");
                    } else {
                        if (ContextCompat.checkSelfPermission(HealthyRecordActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // When storage access is missing it is requested here, and
                            // onRequestPermissionsResult opens the picker once every permission is
                            // granted.
                            ActivityCompat.requestPermissions(HealthyRecordActivity.this, PermissionGroups.STORAGE_PERMISSIONS,
                                    PERMISSION_REQUEST_STORAGE);
                        } else {
                            pickImage();
                        }

                    }
                } else {
                    // The viewer gets the tapped image's path plus every path in list order so it
                    // can move between them.
                    String[] urlArr = new String[list.size()];//将ArrayList转换为数组，便于传递
                    for (int i = 0; i < list.size(); i++) {
                        urlArr[i] = list.get(i).getPath();
                    }
                    Intent intent = new Intent(HealthyRecordActivity.this, BigImageActivity.class);
                    intent.putExtra("image", list.get(position).getPath());//传入点击的图片
                    intent.putExtra("heartrate/images", urlArr);//传入图片的url集合，以便获取所有图片
                    intent.putExtra("hide", true);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void setImageUrl(String path) {
        Log.d(TAG, "upload img success url = " + path);
        // Counted before the empty check, so an empty path still counts toward closing the loading
        // dialog.
        uploadedNumber++;
        if (uploadedNumber == uploadImgCount && mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        adapter.addData(path);
    }

    @Override
    public void onSuccess() {
        ToastUtil.shortToast(this, "提交成功");
        setHealthyRecordEditState(false);
    }

    @Override
    public void onError(String error, int errorcode) {
        // Closes the loading dialog at once, however many uploads of the batch are still
        // outstanding.
        ToastUtil.shortToast(this, error);
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void getHealthyInfo() {
        healthyRecordInfoPresenter.getHealthyInfo();
    }

    private void submitHealthyInfo(HealthyRecordInfoBean bean) {
        healthyRecordInfoPresenter.submitHealthyInfo(bean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4 is the request code pickImage passes to PickImageActivity; results for other codes are
        // ignored.
        if (requestCode == 4) {
            onPickImageActivityResult(data);
        }
    }

    private void onPickImageActivityResult(Intent data) {
        if (data == null) {
            return;
        }

        // Only results flagged as local picks are uploaded; anything else is dropped.
        if (data.getBooleanExtra("from_local", false)) {
            // 发送本地图片
            List<PhotoInfo> parcelableArrayListExtra = PickerContract.getPhotos(data);
            if (parcelableArrayListExtra == null) {
                Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
                return;
            }
            // Counters reset per batch so the dialog closes only after this batch's callbacks.
            uploadImgCount = parcelableArrayListExtra.size();
            uploadedNumber = 0;
            if (mLoadingDialog == null) {
                mLoadingDialog = DialogCreator.createLoadingDialog(this, "发送中");
            }
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
            // The helper calls back once per prepared file, so each image is uploaded separately
            // and reported separately through setImageUrl.
            SendImageHelper.sendImageAfterSelfImagePicker(this,
                    data, new SendImageHelper.Callback() {
                        @Override
                        public void sendImage(File file, boolean isOrig) {
                            uploadImage(file);
                        }
                    });
        }
    }

    private void uploadImage(File file) {
        // Upload goes through the user-info presenter with false as the second argument; the
        // resulting URL comes back in setImageUrl.
        modifyUserInfoPresenter.uploadHeadImage(file, false);
    }

    private void pickImage() {
        // Requests code 4 with a fresh temp path and a selection limit of MAX_IMG_COUNT minus
        // current images, e.g. six images allow three more.
        PickImageActivity.start(this, 4, 1, tempFile(), true,
                MAX_IMG_COUNT - list.size(), true, false, 0, 0);

    }

    private String tempFile() {
        // A random 32-character name keeps each temp file distinct within temp storage.
        String fileName = StringUtil.get32UUID() + ".jpg";

        return StorageUtil.getWritePath(fileName, StorageType.TYPE_TEMP);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The picker opens only when no permission in the result was denied.
        if (getPermissionSuccess(grantResults)) {
            pickImage();
        }
    }

    /**
     * Returns false on the first denied entry; an empty array has no denied entry and so yields
     * true.
     */
    private boolean getPermissionSuccess(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {

                return false;
            }
        }
        return true;
    }

}
