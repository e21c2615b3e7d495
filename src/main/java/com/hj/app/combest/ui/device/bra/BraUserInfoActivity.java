/*
 * Edits the profile of the person using a machine: name, birth date, height, weight and bust, with
 * the machine taken from the "machineId" extra. onCreate requests the stored profile. setInfo
 * fills the form and the m* fields, or creates a blank bean holding machineId when none exists.
 * Each picker writes both the visible text and its m* field. Confirm checks that all five fields
 * show text, then copies the name and the m* values into the bean and adds or updates it according
 * to the "type" extra; any success closes the screen. Outside update mode, back is refused and no
 * back icon is shown, so the user has to submit.
 */
package com.hj.app.combest.ui.device.bra;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.BraUserInfoBean;
import com.hj.app.combest.biz.device.presenter.BraUserInfoPresenter;
import com.hj.app.combest.biz.device.view.IBraUserInfoView;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.util.DateUtils;
import com.hj.app.combest.view.LimitInputTextWatcher;
import com.hj.app.combest.view.pop.ChestPickerPopWindow;
import com.hj.app.combest.view.pop.HeightPickerPopWindow;
import com.hj.app.combest.view.pop.WeightPickerPopWindow;

/**
 * 用户信息页面
 */
public class BraUserInfoActivity extends BaseActivity implements IBraUserInfoView {

    /**
     * Mode values read from the "type" extra. Only TYPE_ADD uses the add request; the other two
     * modes send an update.
     */
    public final static int TYPE_ADD = 1;//新增用户信息
    public final static int TYPE_ADD_NAME = 2;//添加姓名
    public final static int TYPE_UPDATE = 3;//修改用户信息

    private final static String age_unit = "岁";
    private final static String height_unit = "cm";
    private final static String weight_unit = "kg";
    private EditText edt_name;
    private TextView tv_age;
    private TextView tv_height;
    private TextView tv_weight;
    private TextView tv_chest_circumference;
    private Button btn_confirm;

    private int machineId;
    private BraUserInfoPresenter braUserInfoPresenter;
    private BraUserInfoBean braUserInfoBean;

    /**
     * Starting values that each picker opens on until a stored profile or a pick replaces them;
     * the bust fields are later joined as circle-size.
     */
    private String mBirth = "1980-10-01";
    private int mHeight = 168;
    private int mWeight = 50;
    private String mSize = "B";
    private int mCircle = 80;
    private int type;

    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        // Without these extras, machineId is 0 and the mode is TYPE_UPDATE.
        machineId = extras.getInt("machineId", 0);
        type = extras.getInt("type", TYPE_UPDATE);
    }

    @Override
    public void initListeners() {
        tv_age.setOnClickListener(this);
        tv_height.setOnClickListener(this);
        tv_weight.setOnClickListener(this);
        tv_chest_circumference.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

        edt_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the keyboard when the name field loses focus, for example when a picker
                // field is tapped.
                if (!hasFocus) {
                    hideSoftKeyboard(BraUserInfoActivity.this);
                }
            }
        });
    }

    @Override
    public void initViews() {
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_name.addTextChangedListener(new LimitInputTextWatcher(edt_name));
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_chest_circumference = (TextView) findViewById(R.id.tv_chest_circumference);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    public void onBackPressed() {
        // Only update mode can leave with back; the add modes show a prompt and stay.
        if (type == TYPE_UPDATE) {
            super.onBackPressed();
        } else {
            showToast("请完善个人信息");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_age://年龄选择
                new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                        // The picked date is stored as the birth string and shown as an age with
                        // the 岁 unit. The picker opens on mBirth, with years starting at 1930.
                        mBirth = dateDesc;
                        tv_age.setText(String.format("%s%s", String.valueOf(DateUtils.getAge(dateDesc)), age_unit));
                    }
                })
                        .textConfirm("确定").textCancel("取消")
                        .colorCancel(Color.parseColor("#999999"))
                        .colorConfirm(Color.parseColor("#009900"))
                        .minYear(1930)
                        .dateChose(mBirth)
                        .build().showPopWin(this);
                break;
            case R.id.tv_height://身高选择
                new HeightPickerPopWindow.Builder(this, new HeightPickerPopWindow.OnHeightPickedListener() {
                    @Override
                    public void onHeightPickCompleted(int height) {
                        // The picker offers 150 to 190 cm and opens on the current mHeight.
                        mHeight = height;
                        tv_height.setText(String.format("%s%s", String.valueOf(height), height_unit));
                    }
                })
                        .minHeight(150).maxHeight(190).heightChose(mHeight).build().showPopWin(BraUserInfoActivity.this);

                break;
            case R.id.tv_weight://体重选择
                new WeightPickerPopWindow.Builder(this, new WeightPickerPopWindow.OnWeightPickedListener() {
                    @Override
                    public void onWeightPickCompleted(int weight) {
                        // The picker offers 40 to 100 kg and opens on mWeight.
                        mWeight = weight;
                        tv_weight.setText(String.format("%s%s", String.valueOf(weight), weight_unit));
                    }
                })
                        .minWeight(40).maxWeight(100).heightChose(mWeight).build().showPopWin(BraUserInfoActivity.this);

                break;
            case R.id.tv_chest_circumference://胸围
                new ChestPickerPopWindow.Builder(this, new ChestPickerPopWindow.OnChestPickedListener() {
                    @Override
                    public void onChestPickCompleted(int chest, String cup, String chestSize) {
                        // Circumference and cup are stored separately for the next picker run and
                        // for the bust string, while the picker's own text is what gets displayed.
                        mCircle = chest;
                        mSize = cup;
                        tv_chest_circumference.setText(chestSize);
                    }
                }).circleChoose(mCircle).sizeChoose(mSize).build().showPopWin(BraUserInfoActivity.this);

                break;
            case R.id.btn_confirm://提交信息
                String name = edt_name.getText().toString().trim();
                String age = tv_age.getText().toString().trim();
                String height = tv_height.getText().toString().trim();
                String weight = tv_weight.getText().toString().trim();
                String chestCircle = tv_chest_circumference.getText().toString().trim();
                // All five displayed fields must be non-empty, but only the name is taken from the
                // text; the other values come from the m* fields.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(age)
                        && !TextUtils.isEmpty(height) && !TextUtils.isEmpty(weight)
                        && !TextUtils.isEmpty(chestCircle)) {

                    // If the stored profile has not arrived yet, a new bean with machineId is
                    // created here.
                    if (braUserInfoBean == null) {
                        braUserInfoBean = new BraUserInfoBean();
                        braUserInfoBean.setMachineId(machineId);
                    }
                    braUserInfoBean.setUserName(name);
                    braUserInfoBean.setBirth(mBirth);
                    braUserInfoBean.setHeight(mHeight);
                    braUserInfoBean.setWeight(mWeight);
                    // Bust is sent as circumference, hyphen, cup; 80 and "B" give "80-B", the form
                    // setInfo splits again.
                    braUserInfoBean.setBust(mCircle + "-" + mSize);//胸围-杯罩

                    if (type == TYPE_ADD) {
                        addInfo();
                    } else {
                        update();
                    }
                } else {
                    showToast("请完善所有信息");
                }
                break;
        }
    }

    /**
     * 获取信息
     */
    private void getInfo() {
        braUserInfoPresenter.getInfo(machineId);
    }

    /**
     * 新增用户信息
     */
    private void addInfo() {
        braUserInfoPresenter.addInfo(braUserInfoBean);
    }

    /**
     * 更新信息
     */
    private void update() {
        braUserInfoPresenter.updateInfo(braUserInfoBean);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bra_user_info);
        super.onCreate(savedInstanceState);

        braUserInfoPresenter = new BraUserInfoPresenter(this);
        presenter = braUserInfoPresenter;
        braUserInfoPresenter.attachView(this);

        // The presenter is attached before this request, so its answer reaches setInfo.
        getInfo();
    }

    @Override
    public void onError(String error, int errorCode) {
        showToast(error);
    }

    @Override
    public void onSuccess() {
        switch (type) {
            case TYPE_ADD_NAME:
                showToast("修改成功");
                break;
            case TYPE_ADD:
                showToast("添加成功");
                break;
            case TYPE_UPDATE:
                showToast("修改成功");
                break;
        }
        // The screen closes after success in every mode; the messages differ only by mode.
        finish();
    }

    @Override
    public void setHeader() {
        super.setHeader();
        // The back icon appears only in update mode, the one mode where onBackPressed lets the
        // user leave.
        if (type == TYPE_UPDATE) {
            iv_left.setVisibility(View.VISIBLE);
        }
        tv_title.setText("完善资料");
    }

    @Override
    public void setInfo(BraUserInfoBean info) {
        // With no stored profile, the form keeps its initial state and the defaults stay in the m*
        // fields.
        if (info == null) {
            braUserInfoBean = new BraUserInfoBean();
            braUserInfoBean.setMachineId(machineId);
        } else {
            braUserInfoBean = info;

            edt_name.setText(braUserInfoBean.getUserName());
            tv_age.setText(String.format("%s%s", String.valueOf(DateUtils.getAge(braUserInfoBean.getBirth())), age_unit));
            tv_height.setText(String.format("%s%s", String.valueOf(braUserInfoBean.getHeight()), height_unit));
            tv_weight.setText(String.format("%s%s", String.valueOf(braUserInfoBean.getWeight()), weight_unit));
            tv_chest_circumference.setText(braUserInfoBean.getBust());

            mBirth = braUserInfoBean.getBirth();
            mHeight = braUserInfoBean.getHeight();
            mWeight = braUserInfoBean.getWeight();
            // Expects the circumference-cup form written at confirm: "80-B" gives mCircle 80 and
            // mSize "B". A value without a hyphen, or with a non-numeric first part, throws here.
            String[] bust = braUserInfoBean.getBust().split("-");
            mCircle = Integer.parseInt(bust[0]);
            mSize = bust[1];
        }
    }
}
