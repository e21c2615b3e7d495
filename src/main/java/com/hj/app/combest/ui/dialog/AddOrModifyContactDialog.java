/*
 * Shows a dialog for adding a new phone number or editing an existing one, and reports the result
 * through OnContactChangeListener. The constructor stores the activity and the current number.
 * show() inflates the layout, fills it through initDialogView, sizes the window from the display
 * and shows it. On confirm, onClick trims the input and checks it with PhoneValidator. It then
 * dismisses and calls cancel() when the number is unchanged, or onContactChange() otherwise. The
 * listener must be set before the user can confirm, because onClick calls it directly.
 */
package com.hj.app.combest.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.util.PhoneValidator;
import com.hj.app.combest.util.DensityUtil;

public class AddOrModifyContactDialog implements View.OnClickListener {
    private Activity mActivity;
    private Dialog dialog;

    /**
     * Number given at construction. Null or empty selects add mode, and on confirm it is compared
     * with the new input to tell whether anything changed.
     */
    private String phoneNumber;

    private EditText edt_phone;

    private OnContactChangeListener onContactChangeListener;

    public AddOrModifyContactDialog(Activity activity, String number) {
        mActivity = activity;
        phoneNumber = number;
    }

    private void initDialogView(View view) {
        TextView tv_title = view.findViewById(R.id.tv_title);
        edt_phone = view.findViewById(R.id.edt_name);
        // TextUtils.isEmpty treats null and "" alike, so both open the dialog in add mode with an
        // empty field.
        if (TextUtils.isEmpty(phoneNumber)) {
            tv_title.setText("新增联系人");
            edt_phone.setText("");
        } else {
            tv_title.setText("修改联系人");
            edt_phone.setText(phoneNumber);
        }

        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            String phone = edt_phone.getText().toString().trim();
            // An invalid number leaves the dialog open and calls neither listener method.
            if (PhoneValidator.isValidPhone(mActivity, phone)) {
                dialog.dismiss();
                // The comparison uses the trimmed input, so a stored "123" and a typed " 123 "
                // count as unchanged and lead to cancel().
                if (phone.equals(phoneNumber)) {
                    onContactChangeListener.cancel();
                } else {
                    onContactChangeListener.onContactChange(phone);
                }
            }
        }
    }

    public void setOnContactChangeListener(OnContactChangeListener onContactChangeListener) {
        this.onContactChangeListener = onContactChangeListener;
    }

    public void show() {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_add_or_modify_contact, null);
        initDialogView(view);
        // The dialog is only created here, so onClick depends on show() having run first.
        dialog = new Dialog(mActivity);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        Display d = mActivity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        int displayHeight = d.getHeight();
        int displayWidth = d.getWidth();
        // Width is the display width minus 100 pixels, e.g. a 1080 px wide display gives 980 px.
        attributes.width = displayWidth - 100;
        int maxHeight = DensityUtil.dipToPx(mActivity, 400);
        // Height is capped at 400 dp only when the display is taller than that; otherwise the
        // window keeps its default height.
        if (displayHeight > maxHeight)
            attributes.height = maxHeight;
        attributes.gravity = Gravity.CENTER;// 设置dialog 在布局中的位置
        dialog.onWindowAttributesChanged(attributes); // 将属性设置给窗体
        // getIdentifier returns 0 when no such id exists, findViewById then gives null and the
        // check skips it. The catch lets any other failure here pass, so the dialog is still
        // shown.
        try {
            // 获取标题下分割线的id
            int dividerId = mActivity.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialog.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(Color.TRANSPARENT);// 隐藏标题下的分割线
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    public interface OnContactChangeListener {
        void onContactChange(String newPhone);

        void cancel();
    }
}
