/*
 * Collects a sleeper profile (name, sex, birth date, height and weight) for the left side, and for
 * the right side too when the bed is a double, and saves it for one machine through
 * MattressUserInfoPresenter. On creation it asks the presenter for stored profiles, which come
 * back through setUserInfo and fill the views and the per-side fields. Picker popups write both a
 * backing field and the label that shows it. The confirm button checks the labels, builds a bean
 * from the backing fields and hands it to the presenter. onSuccess and onError report the outcome.
 */
package com.hj.app.combest.ui.device.mattress;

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
import com.hj.app.combest.biz.device.bean.MattressUserInfoBean;
import com.hj.app.combest.biz.device.presenter.MattressUserInfoPresenter;
import com.hj.app.combest.biz.device.view.IMattressUserInfoView;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.util.DateUtils;
import com.hj.app.combest.view.LimitInputTextWatcher;
import com.hj.app.combest.view.pop.HeightPickerPopWindow;
import com.hj.app.combest.view.pop.WeightPickerPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.common.EventType;

public class MattressUserInfoActivity extends BaseActivity implements IMattressUserInfoView {
    private final static String age_unit = "岁";
    private final static String height_unit = "cm";
    private final static String weight_unit = "kg";

    private TextView tv_info_left, tv_age_left, tv_height_left, tv_weight_left;
    private TextView tv_age_right, tv_height_right, tv_weight_right;
    private EditText edt_name_left, edt_name_right;
    private RadioGroup rg_sex_left, rg_sex_right;
    private RadioButton rb_man_left, rb_woman_left, rb_man_right, rb_woman_right;
    private LinearLayout ll_info_right;
    private Button btn_confirm;
    /**
     * Per-side values sent on save. The sex fields start as "男" and are never emptied, so their
     * emptiness checks in onClick always pass. Birth, height and weight start at the defaults, but
     * their labels stay empty until a picker or setUserInfo fills them.
     */
    private String sex_left = "男";
    private String birth_left = DEFAULT_BIRTH;
    private int height_left = DEFAULT_HEIGHT;
    private int weight_left = DEFAULT_WEIGHT;
    private String sex_right = "男";
    private String birth_right = DEFAULT_BIRTH;
    private int height_right = DEFAULT_HEIGHT;
    private int weight_right = DEFAULT_WEIGHT;
    /**
     * Set from the intent in initData and read by initViews and onClick, so initData must run
     * before those for the right side to show or hide correctly.
     */
    private boolean mDoubleBed;
    /**
     * Defaults to 0 when the intent has no "machineId". It is used both to load and to save the
     * profile.
     */
    private int machineId;
    private MattressUserInfoPresenter mattressUserInfoPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class can look up views that exist
        // when it runs.
        setContentView(R.layout.activity_mattress_user_info);
        super.onCreate(savedInstanceState);
        mattressUserInfoPresenter = new MattressUserInfoPresenter(this);
        presenter = mattressUserInfoPresenter;
        // The presenter is attached before getUserInfo, so the loaded profile can reach
        // setUserInfo. The request uses machineId, which initData must already have read.
        mattressUserInfoPresenter.attachView(this);
        getUserInfo();
    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("基本信息");
        iv_left.setVisibility(View.VISIBLE);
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

        // A single bed hides the left heading and the whole right block. onClick then skips
        // validating and sending the right side.
        if (!mDoubleBed) {
            tv_info_left.setVisibility(View.GONE);
            ll_info_right.setVisibility(View.GONE);
        }

    }

    @Override
    public void initData() {
        machineId = getIntent().getIntExtra("machineId", 0);
        // A missing extra counts as a double bed.
        mDoubleBed = getIntent().getBooleanExtra("doubleBed", true);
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
        // Both focus flags are tracked, so the soft keyboard is hidden only when neither name
        // field holds focus.
        edt_name_left.setOnFocusChangeListener((view, b) -> {
            leftHasFocus = b;
            if (!rightHasFocus && !b) {
                hideSoftKeyboard(this);
            }
        });
        edt_name_right.setOnFocusChangeListener((view, b) -> {
            rightHasFocus = b;
            if (!leftHasFocus && !b) {
                hideSoftKeyboard(this);
            }
        });
        // The sex field takes the checked button's label text. That is how the value setUserInfo
        // selects with check() is copied back into sex_left.
        rg_sex_left.setOnCheckedChangeListener((radioGroup, id) -> {
            if (id == rb_man_left.getId()) {
                sex_left = rb_man_left.getText().toString();
            } else if (id == rb_woman_left.getId()) {
                sex_left = rb_woman_left.getText().toString();
            }
        });
        rg_sex_right.setOnCheckedChangeListener((radioGroup, id) -> {
            if (id == rb_man_right.getId()) {
                sex_right = rb_man_right.getText().toString();
            } else if (id == rb_woman_right.getId()) {
                sex_right = rb_woman_right.getText().toString();
            }
        });

    }


    @Override
    public void onError(String errorMessage, int errorCode) {
        showToast(errorMessage);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        hideSoftKeyboard(this);
        switch (v.getId()) {
            case R.id.btn_confirm:
                String name_left = edt_name_left.getText().toString().trim();
                // These locals shadow the fields with the same values. The bean below reads the
                // fields through this.
                String sex_left = this.sex_left;
                String age_left = tv_age_left.getText().toString().trim();
                String height_left = tv_height_left.getText().toString().trim();
                String weight_left = tv_weight_left.getText().toString().trim();

                String name_right = edt_name_right.getText().toString().trim();
                String sex_right = this.sex_right;
                String age_right = tv_age_right.getText().toString().trim();
                String height_right = tv_height_right.getText().toString().trim();
                String weight_right = tv_weight_right.getText().toString().trim();

                // Only display text is validated. A side whose age, height or weight was never
                // picked or loaded fails here, even though its backing field holds a default.
                if (TextUtils.isEmpty(name_left) || TextUtils.isEmpty(sex_left)
                        || TextUtils.isEmpty(age_left) || TextUtils.isEmpty(height_left)
                        || TextUtils.isEmpty(weight_left)) {
                    showToast("请填写完整信息");
                    return;
                }
                if (mDoubleBed) {
                    if (TextUtils.isEmpty(name_right) || TextUtils.isEmpty(sex_right)
                            || TextUtils.isEmpty(age_right) || TextUtils.isEmpty(height_right)
                            || TextUtils.isEmpty(weight_right)) {
                        showToast("请填写完整信息");
                        return;
                    }
                }
                // Each side becomes one InfoDetail: type 1 for left, type 2 for right. Names come
                // from the edit text, and the other values come from the fields, not the labels.
                // For example, a height picked as 170 is sent as the int 170, while the label
                // shows "170cm".
                MattressUserInfoBean mattressUserInfoBean = new MattressUserInfoBean();
                mattressUserInfoBean.setMachineId(machineId);
                List<MattressUserInfoBean.InfoDetail> list = new ArrayList<>();
                MattressUserInfoBean.InfoDetail infoDetail1 = new MattressUserInfoBean.InfoDetail();
                infoDetail1.setType(1);
                infoDetail1.setName(name_left);
                infoDetail1.setGender(this.sex_left);
                infoDetail1.setBirthday(birth_left);
                infoDetail1.setHeight(this.height_left);
                infoDetail1.setWeight(this.weight_left);
                list.add(infoDetail1);
                if (mDoubleBed) {
                    MattressUserInfoBean.InfoDetail infoDetail2 = new MattressUserInfoBean.InfoDetail();
                    infoDetail2.setType(2);
                    infoDetail2.setName(name_right);
                    infoDetail2.setGender(this.sex_right);
                    infoDetail2.setBirthday(birth_right);
                    infoDetail2.setHeight(this.height_right);
                    infoDetail2.setWeight(this.weight_right);
                    list.add(infoDetail2);
                }
                mattressUserInfoBean.setList(list);
                saveUserInfo(mattressUserInfoBean);
                break;
            case R.id.tv_age_left:
                // The picker opens on the current birth date, no earlier than 1900. On confirm,
                // the date string is stored as the birthday, and the label shows the age that
                // DateUtils.getAge derives from it, followed by 岁.
                DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(this,
                        (year, month, day, dateDesc) -> {
                            birth_left = dateDesc;
                            tv_age_left.setText(String.format("%s%s", String.valueOf(DateUtils.getAge(dateDesc)), age_unit));
                        }).textConfirm("确定")
                        .textCancel("取消").colorCancel(Color.parseColor("#999999")).colorConfirm(Color.parseColor("#009900"))
                        .minYear(1900).dateChose(birth_left)
                        .build();
                pickerPopWin.showPopWin(this);
                break;
            case R.id.tv_age_right:
                DatePickerPopWin pickerPopWin_right = new DatePickerPopWin.Builder(this,
                        (year, month, day, dateDesc) -> {
                            birth_right = dateDesc;
                            tv_age_right.setText(String.format("%s%s", String.valueOf(DateUtils.getAge(dateDesc)), age_unit));
                        }).textConfirm("确定")
                        .textCancel("取消").colorCancel(Color.parseColor("#999999")).colorConfirm(Color.parseColor("#009900"))
                        .minYear(1900).dateChose(birth_right)
                        .build();
                pickerPopWin_right.showPopWin(this);
                break;
            case R.id.tv_height_left:
                // The picker opens on the current height. The chosen value is stored and shown
                // with a cm suffix.
                new HeightPickerPopWindow.Builder(this, height -> {
                    this.height_left = height;
                    tv_height_left.setText(String.format("%s%s", String.valueOf(height), height_unit));
                }).heightChose(this.height_left)
                        .build().showPopWin(this);
                break;
            case R.id.tv_height_right:
                new HeightPickerPopWindow.Builder(this, height -> {
                    this.height_right = height;
                    tv_height_right.setText(String.format("%s%s", String.valueOf(height), height_unit));
                }).heightChose(this.height_right)
                        .build().showPopWin(this);
                break;
            case R.id.tv_weight_left:
                // The weight picker is limited to 40–100 kg. Its heightChose call sets the initial
                // selection to the current weight.
                new WeightPickerPopWindow.Builder(this, weight -> {
                    this.weight_left = weight;
                    tv_weight_left.setText(String.format("%s%s", String.valueOf(weight), weight_unit));
                }).minWeight(40).maxWeight(100)
                        .heightChose(this.weight_left)
                        .build().showPopWin(this);
                break;
            case R.id.tv_weight_right:
                new WeightPickerPopWindow.Builder(this, weight -> {
                    this.weight_right = weight;
                    tv_weight_right.setText(String.format("%s%s", String.valueOf(weight), weight_unit));
                }).minWeight(40).maxWeight(100)
                        .heightChose(this.weight_right)
                        .build().showPopWin(this);
                break;
        }
    }

    /**
     * Initial per-side values, used until the user picks others or stored data replaces them.
     */
    private static final int DEFAULT_HEIGHT = 168;
    private static final int DEFAULT_WEIGHT = 50;
    private static final String DEFAULT_BIRTH = "1980-10-01";

    private boolean leftHasFocus;
    private boolean rightHasFocus;

    @Override
    public void setUserInfo(List<MattressUserInfoBean.InfoDetail> list) {
        // A null or empty list leaves every field and label unchanged. Entries of any type other
        // than 1 or 2 are ignored. If two entries share a type, the later one wins.
        if (list != null && list.size() != 0) {
            for (MattressUserInfoBean.InfoDetail infoDetail : list) {
                if (infoDetail.getType() == 1) {//左
                    edt_name_left.setText(infoDetail.getName());
                    // Any gender other than "男" selects the woman button. The check fires the
                    // group listener, which updates sex_left.
                    rg_sex_left.check((infoDetail.getGender().equals("男") ? rb_man_left : rb_woman_left).getId());
                    birth_left = infoDetail.getBirthday();
                    height_left = infoDetail.getHeight();
                    weight_left = infoDetail.getWeight();
                    // All three labels are rebuilt from the stored values, so the completeness
                    // check in onClick passes for a loaded side without opening any picker.
                    tv_age_left.setText(String.format("%s%s", String.valueOf(DateUtils.getAge(birth_left)), age_unit));
                    tv_height_left.setText(String.format("%s%s", String.valueOf(height_left), height_unit));
                    tv_weight_left.setText(String.format("%s%s", String.valueOf(weight_left), weight_unit));
                } else if (infoDetail.getType() == 2) {//右
                    edt_name_right.setText(infoDetail.getName());
                    rg_sex_right.check((infoDetail.getGender().equals("男") ? rb_man_right : rb_woman_right).getId());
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

    private void getUserInfo() {
        mattressUserInfoPresenter.getInfo(machineId);
    }

    @Override
    public void onSuccess() {
        showToast("保存成功");
        // Listeners are told through EventBus that the profile was saved, and then the screen
        // closes.
        EventBus.getDefault().post(EventType.MATTRESS_USER_INFO_SUCCESS);
        finish();
    }

    private void saveUserInfo(MattressUserInfoBean mattressUserInfoBean) {
        mattressUserInfoPresenter.saveInfo(mattressUserInfoBean);
    }
}
