/*
 * Lets the user enter name, sex, birth date, height and weight for one mattress side, or for both
 * sides when the device is a double bed, and saves them through MattressUserInfoPresenter.
 * onCreate attaches the presenter and asks it for the existing info of the device id that initData
 * read from the intent; setUserInfo fills the form from the reply. The picker pop-ups write each
 * chosen value into per-side fields and show it with a unit. The confirm button checks the shown
 * texts, builds a MattressUserInfoBean from the fields and saves it. onSuccess posts an EventBus
 * event and closes the page.
 */
package com.hj.app.combest.ui.device.matt2024.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.Device;
import com.hj.app.combest.biz.device.bean.MattressUserInfoBean;
import com.hj.app.combest.biz.device.presenter.MattressUserInfoPresenter;
import com.hj.app.combest.biz.device.view.IMattressUserInfoView;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.util.DateUtils;
import com.hj.app.combest.view.LimitInputTextWatcher;
import com.hj.app.combest.view.pop.HeightPickerPopWindow;
import com.hj.app.combest.view.pop.WeightPickerPopWindow;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.common.EventType;

/**
 * 用户信息页
 */
public class MattSettingUserInfoActivity extends BaseActivity implements IMattressUserInfoView {

    /**
     * The right-side container and the left-side label; initViews hides both for a single bed, so
     * only the left form stays visible.
     */
    private LinearLayout ll_info_right;
    private TextView tv_info_left;

    private EditText edt_name_left, edt_name_right;
    private RadioGroup rg_sex_left, rg_sex_right;
    private RadioButton rb_man_left, rb_woman_left, rb_man_right, rb_woman_right;
    private TextView tv_age_left, tv_height_left, tv_weight_left;
    private TextView tv_age_right, tv_height_right, tv_weight_right;
    private Button btn_confirm;

    /**
     * Left-side values that are sent on save. They start at fixed values and are replaced by the
     * pickers, the sex radio group or the loaded info. Sex holds the checked radio button's label
     * text, not a code.
     */
    private String sex_left = "男";
    private String birth_left = "1980-10-01";
    private int height_left = 168; // cm
    private int weight_left = 50;  // Kg

    /**
     * Right-side counterparts of the left values; they are read only when mDoubleBed is true.
     */
    private String sex_right = "男";
    private String birth_right = "1980-10-01";
    private int height_right = 168; // cm
    private int weight_right = 50;  // Kg

    /**
     * Each name field's focus is kept separately, so the keyboard is hidden only when neither name
     * field holds focus.
     */
    private boolean leftHasFocus;
    private boolean rightHasFocus;

    /**
     * Units appended directly after numbers, e.g. a height of 168 is shown as "168cm" and a weight
     * of 50 as "50kg".
     */
    private static final String age_unit = "岁";
    private static final String height_unit = "cm";
    private static final String weight_unit = "kg";

    private static final String DEFAULT_BIRTH = "1980-10-01";
    private static final int DEFAULT_HEIGHT = 168;
    private static final int DEFAULT_WEIGHT = 50;

    /**
     * machineId is the device id used both to load and to save info. mDoubleBed decides whether
     * the right side is shown, validated and saved.
     */
    private Device mDevice;
    private int machineId;
    private boolean mDoubleBed;

    private MattressUserInfoPresenter mattressUserInfoPresenter;

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        mattressUserInfoPresenter.getInfo(machineId);
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo(MattressUserInfoBean infoBean) {
        mattressUserInfoPresenter.saveInfo(infoBean);
    }

    @Override
    public void initData() {
        // Expects a Serializable "device" extra. A mattress type of 2 is the only value that turns
        // on the second side.
        mDevice = (Device) getIntent().getSerializableExtra("device");
        machineId = mDevice.getId();
        mDoubleBed = (mDevice.getMattressType() == 2);
    }

    @Override
    public void initListeners() {
        tv_age_left.setOnClickListener(this);
        tv_height_left.setOnClickListener(this);
        tv_weight_left.setOnClickListener(this);
        tv_age_right.setOnClickListener(this);
        tv_height_right.setOnClickListener(this);
        tv_weight_right.setOnClickListener(this);

        btn_confirm.setOnClickListener(this);

        // Each listener records its own field's state, then hides the keyboard only if the other
        // name field is not focused either.
        edt_name_left.setOnFocusChangeListener((view, hasFocus) -> {
            leftHasFocus = hasFocus;
            if (!rightHasFocus && !hasFocus) {
                hideSoftKeyboard(MattSettingUserInfoActivity.this);
            }
        });
        edt_name_right.setOnFocusChangeListener((view, hasFocus) -> {
            rightHasFocus = hasFocus;
            if (!leftHasFocus && !hasFocus) {
                hideSoftKeyboard(MattSettingUserInfoActivity.this);
            }
        });

        // Sex is stored as the checked button's text, so the saved gender is whatever label the
        // layout gives that button. setUserInfo compares against "男" to pick the button back.
        rg_sex_left.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == rb_man_left.getId()) {
                sex_left = rb_man_left.getText().toString();
            } else if (checkedId == rb_woman_left.getId()) {
                sex_left = rb_woman_left.getText().toString();
            }
        });
        rg_sex_right.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == rb_man_right.getId()) {
                sex_right = rb_man_right.getText().toString();
            } else if (checkedId == rb_woman_right.getId()) {
                sex_right = rb_woman_right.getText().toString();
            }
        });
    }

    @Override
    public void initViews() {
        tv_info_left = findViewById(R.id.tv_info_left);
        edt_name_left = findViewById(R.id.edt_name_left);
        edt_name_left.addTextChangedListener(new LimitInputTextWatcher(edt_name_left));
        rg_sex_left = findViewById(R.id.rg_sex_left);
        rb_man_left = findViewById(R.id.rb_man_left);
        rb_woman_left = findViewById(R.id.rb_woman_left);
        tv_age_left = findViewById(R.id.tv_age_left);
        tv_height_left = findViewById(R.id.tv_height_left);
        tv_weight_left = findViewById(R.id.tv_weight_left);

        ll_info_right = findViewById(R.id.ll_info_right);
        edt_name_right = findViewById(R.id.edt_name_right);
        edt_name_right.addTextChangedListener(new LimitInputTextWatcher(edt_name_right));
        rg_sex_right = findViewById(R.id.rg_sex_right);
        rb_man_right = findViewById(R.id.rb_man_right);
        rb_woman_right = findViewById(R.id.rb_woman_right);
        tv_age_right = findViewById(R.id.tv_age_right);
        tv_height_right = findViewById(R.id.tv_height_right);
        tv_weight_right = findViewById(R.id.tv_weight_right);

        btn_confirm = findViewById(R.id.btn_confirm);

        // For a single bed, the left label and the whole right form are hidden, leaving one
        // unlabeled form.
        if (!mDoubleBed) {
            tv_info_left.setVisibility(View.GONE);
            ll_info_right.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The keyboard is closed on every click, including before any picker opens.
        hideSoftKeyboard(this);

        switch (view.getId()) {
            case R.id.tv_age_left:
                // The date picker starts at the current birth date and allows years from 1900. The
                // chosen date string is kept as the birth value, while the label shows the age
                // computed from it plus 岁. So the saved field is a date even though the screen
                // shows an age.
                DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(this, (year, month, day, dateDesc) -> {
                    birth_left = dateDesc;
                    tv_age_left.setText(String.format("%s%s", String.valueOf(DateUtils.getAge(dateDesc)), age_unit));
                })
                        .textConfirm("确定")
                        .textCancel("取消")
                        .colorCancel(Color.parseColor("#999999"))
                        .colorConfirm(Color.parseColor("#009900"))
                        .minYear(1900)
                        .dateChose(birth_left)
                        .build();

                pickerPopWin.showPopWin(this);
                break;
            case R.id.tv_height_left:
                // The height picker is seeded with the current height; choosing 172 sets
                // height_left to 172 and shows "172cm".
                new HeightPickerPopWindow.Builder(this, height -> {
                    height_left = height;
                    tv_height_left.setText(String.format("%s%s", String.valueOf(height), height_unit));
                })
                        .heightChose(height_left)
                        .build()
                        .showPopWin(this);
                break;
            case R.id.tv_weight_left:
                // Weight choices are bounded to 40–100, and the builder's heightChose call is
                // passed the current weight.
                new WeightPickerPopWindow.Builder(this, weight -> {
                    weight_left = weight;
                    tv_weight_left.setText(String.format("%s%s", String.valueOf(weight), weight_unit));
                })
                        .minWeight(40)
                        .maxWeight(100)
                        .heightChose(weight_left)
                        .build()
                        .showPopWin(this);
                break;

            // The right-side pickers mirror the left ones but read and write the right-side fields
            // and labels.
            case R.id.tv_age_right:
                DatePickerPopWin pickerPopWin2 = new DatePickerPopWin.Builder(this, (year, month, day, dateDesc) -> {
                    birth_right = dateDesc;
                    tv_age_right.setText(String.format("%s%s", String.valueOf(DateUtils.getAge(dateDesc)), age_unit));
                })
                        .textConfirm("确定")
                        .textCancel("取消")
                        .colorCancel(Color.parseColor("#999999"))
                        .colorConfirm(Color.parseColor("#009900"))
                        .minYear(1900)
                        .dateChose(birth_right)
                        .build();

                pickerPopWin2.showPopWin(this);
                break;
            case R.id.tv_height_right:
                new HeightPickerPopWindow.Builder(this, height -> {
                    height_right = height;
                    tv_height_right.setText(String.format("%s%s", String.valueOf(height), height_unit));
                })
                        .heightChose(height_right)
                        .build()
                        .showPopWin(this);
                break;
            case R.id.tv_weight_right:
                new WeightPickerPopWindow.Builder(this, weight -> {
                    weight_right = weight;
                    tv_weight_right.setText(String.format("%s%s", String.valueOf(weight), weight_unit));
                })
                        .minWeight(40)
                        .maxWeight(100)
                        .heightChose(weight_right)
                        .build()
                        .showPopWin(this);
                break;

            case R.id.btn_confirm:
                // 左边
                String name_left = edt_name_left.getText().toString().trim();
                // The checks below read the shown label texts, while the bean is built from the
                // fields. The fields always hold a value, so completeness depends on what the
                // labels display, which only a picker or setUserInfo sets.
                String sex_left = this.sex_left;
                String age_left = tv_age_left.getText().toString().trim();
                String height_chose_left = tv_height_left.getText().toString().trim();
                String weight_chosen_left = tv_weight_left.getText().toString().trim();

                // 右边
                String name_right = edt_name_right.getText().toString().trim();
                String sex_right = this.sex_right;
                String age_right = tv_age_right.getText().toString().trim();
                String height_chose_right = tv_height_right.getText().toString().trim();
                String weight_chosen_right = tv_weight_right.getText().toString().trim();

                if (TextUtils.isEmpty(name_left) || TextUtils.isEmpty(sex_left) || TextUtils.isEmpty(age_left) || TextUtils.isEmpty(height_chose_left) || TextUtils.isEmpty(weight_chosen_left)) {
                    showToast("请填写完整信息");
                    return;
                }

                // The right side is required only for a double bed; for a single bed its hidden
                // form is ignored.
                if (mDoubleBed && (TextUtils.isEmpty(name_right) || TextUtils.isEmpty(sex_right) || TextUtils.isEmpty(age_right) || TextUtils.isEmpty(height_chose_right) || TextUtils.isEmpty(weight_chosen_right))) {
                    showToast("请填写完整信息");
                    return;
                }

                // Left info is sent as type 1 and right info as type 2, the same types setUserInfo
                // reads back. A single bed sends a one-item list.
                MattressUserInfoBean infoBean = new MattressUserInfoBean();
                infoBean.setMachineId(machineId);
                List<MattressUserInfoBean.InfoDetail> list = new ArrayList<>();
                MattressUserInfoBean.InfoDetail infoLeft = new MattressUserInfoBean.InfoDetail();
                infoLeft.setType(1);
                infoLeft.setName(name_left);
                infoLeft.setGender(this.sex_left);
                infoLeft.setBirthday(birth_left);
                infoLeft.setHeight(height_left);
                infoLeft.setWeight(weight_left);
                list.add(infoLeft);
                if (mDoubleBed) {
                    MattressUserInfoBean.InfoDetail infoRight = new MattressUserInfoBean.InfoDetail();
                    infoRight.setType(2);
                    infoRight.setName(name_right);
                    infoRight.setGender(this.sex_right);
                    infoRight.setBirthday(birth_right);
                    infoRight.setHeight(height_right);
                    infoRight.setWeight(weight_right);
                    list.add(infoRight);
                }
                infoBean.setList(list);

                saveUserInfo(infoBean);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the presenter is created only after it.
        // getUserInfo reads machineId, so initData must have run before this point.
        setContentView(R.layout.activity_mattress_user_info);
        super.onCreate(savedInstanceState);

        mattressUserInfoPresenter = new MattressUserInfoPresenter(this);
        // The same presenter is also stored in the base class's presenter field.
        presenter = mattressUserInfoPresenter;
        mattressUserInfoPresenter.attachView(this);

        getUserInfo();
    }

    @Override
    public void onError(String errMsg, int errCode) {
        showToast(errMsg);
    }

    @Override
    public void onSuccess() {
        // Posts MATTRESS_USER_INFO_SUCCESS on the default EventBus before closing, so subscribers
        // learn that the info was saved.
        showToast("保存成功");
        EventBus.getDefault().post(EventType.MATTRESS_USER_INFO_SUCCESS);
        finish();
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("基本信息");
        iv_left.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUserInfo(List<MattressUserInfoBean.InfoDetail> list) {
        // A null or empty list leaves the form as it is. Entries of any other type are skipped,
        // and a later entry of the same type overwrites an earlier one.
        if (list != null && list.size() != 0) {
            for (MattressUserInfoBean.InfoDetail infoDetail : list) {
                int type = infoDetail.getType();
                if (type == 1) {
                    // 左
                    edt_name_left.setText(infoDetail.getName());
                    // Any gender other than exactly "男" selects the woman button. Checking the
                    // group fires its change listener, which sets sex_left from that button's
                    // text.
                    boolean isMan = infoDetail.getGender().equals("男");
                    RadioButton rb_check = isMan ? rb_man_left : rb_woman_left;
                    rg_sex_left.check(rb_check.getId());
                    birth_left = infoDetail.getBirthday();
                    height_left = infoDetail.getHeight();
                    weight_left = infoDetail.getWeight();
                    // The labels are rebuilt from the loaded fields, so the age shown is computed
                    // from the stored birthday rather than stored itself.
                    tv_age_left.setText(String.format("%s%s", String.valueOf(DateUtils.getAge(birth_left)), age_unit));
                    tv_height_left.setText(String.format("%s%s", String.valueOf(height_left), height_unit));
                    tv_weight_left.setText(String.format("%s%s", String.valueOf(weight_left), weight_unit));
                } else if (type == 2) {
                    // 右
                    edt_name_right.setText(infoDetail.getName());
                    boolean isMan = infoDetail.getGender().equals("男");
                    RadioButton rb_check = isMan ? rb_man_right : rb_woman_right;
                    rg_sex_right.check(rb_check.getId());
                    birth_right = infoDetail.getBirthday();
                    height_right = infoDetail.getHeight();
                    weight_right = infoDetail.getWeight();
                    tv_age_right.setText(String.format("%s%s", String.valueOf(DateUtils.getAge(birth_right)), age_unit));
                    tv_height_right.setText(String.format("%s%s", String.valueOf(height_right), height_unit));
                    tv_weight_right.setText(String.format("%s%s", String.valueOf(weight_right), weight_unit));
                }
            }
        }
    }

}
