/*
 * Lets the user enter, change or delete one emergency-contact phone number and hands the outcome
 * back to the screen that opened it. The "phone" extra prefills the field and, when non-empty,
 * shows a red delete item in the header. Saving a valid, changed number returns it under "phone".
 * A click on the top bar's right item returns null under that key. Saving an unchanged number just
 * goes back.
 */
package com.hj.app.combest.ui.device.mattress;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hj.app.combest.R;
import com.hj.app.combest.ui.base.BaseActivity;
import com.hj.app.combest.util.PhoneValidator;

/**
 * 智能床-设置-添加或修改紧急联系人
 */
public class EmergencyContactActivity extends BaseActivity {

    /**
     * Number received from the caller; null or empty means a new contact is being added. It is
     * also compared with the edited text to detect that nothing changed.
     */
    private String phoneNumber;

    private Button btn_save;
    private EditText edt_phone;

    /**
     * Puts the result under the key "phone", which is the key the caller reads; a null value tells
     * the caller to delete the contact.
     */
    private void save(String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        setResultOk(bundle);
    }

    @Override
    public void initData() {
        phoneNumber= getIntent().getStringExtra("phone");
    }

    @Override
    public void initListeners() {
        btn_save.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        btn_save = findViewById(R.id.btn_save);

        edt_phone = findViewById(R.id.edt_phone);
        if (!TextUtils.isEmpty(phoneNumber)) {
            edt_phone.setText(phoneNumber);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_save:
                String phone = edt_phone.getText().toString();
                // An invalid number keeps this screen open and returns nothing.
                if (PhoneValidator.isValidPhone(this, phone)) {
                    // An unchanged number leaves without calling setResultOk, so the caller gets
                    // no new value.
                    if (phone.equals(phoneNumber)) {
                        onBackPressed();
                    }
                    else {
                        save(phone);
                    }
                }
                break;
            case R.id.ll_top_bar_right:
                // Returning null reaches the caller's empty-phone branch, which removes the
                // contact being edited.
                save(null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_emergency_contact);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onError(String message, int status) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void setHeader() {
        super.setHeader();
        tv_title.setText("紧急联系人");
        iv_left.setVisibility(View.VISIBLE);
        // Delete is offered only when an existing number is being edited, never when adding.
        if (!TextUtils.isEmpty(phoneNumber)) {
            tv_right.setText(R.string.delete);
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setTextColor(Color.RED);
        }
    }
}
