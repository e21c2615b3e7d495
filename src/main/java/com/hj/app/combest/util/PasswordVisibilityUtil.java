/*
 * Checks password form input in a fixed order. The first rule that fails shows its toast and
 * returns false, so the order of the checks decides which message the user sees. Also switches a
 * password field between masked and plain text, setting the matching icon. Both check methods call
 * isEmpty and equals on every argument, so callers must pass non-null strings.
 */
package com.hj.app.combest.util;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.hj.app.combest.R;

/**
 * Description:密码可见性更新工具类
 */

public class PasswordVisibilityUtil {

    /**
     * 通用密码输入框设置
     * @param activity 当前Activity
     * @param pwdNew 密码
     * @param pwdConfirm 确认密码
     * @return true 为输入合法，否则Toast提示
     */
    public static boolean checkNewPassword(Activity activity,
                                           String pwdNew,
                                           String pwdConfirm) {
        // Emptiness is tested before the format rule so an empty field gets its own message and
        // not the generic format one.
        if (pwdNew.isEmpty()) {
            ToastUtil3.showToast(activity, R.string.newpwd_no_null);
            return false;
        }
        // The format rule comes from PhoneValidator.checkPassword, and any failure shows the same
        // company_pwd_wrong message.
        if (!PhoneValidator.checkPassword(activity, pwdNew)) {
            ToastUtil3.showToast(activity, R.string.company_pwd_wrong);
            return false;
        }
        if (pwdConfirm.isEmpty()) {
            ToastUtil3.showToast(activity, R.string.confirm_pwd_null);
            return false;
        }
        // The comparison is exact and case-sensitive, so "Abc123" and "abc123" do not match.
        if (!pwdNew.equals(pwdConfirm)) {
            ToastUtil3.showToast(activity, R.string.newpwd_no_confirm);
            return false;
        }
        return true;
    }

    /**
     * 修改密码密码设置
     * @param activity 当前Activity
     * @param pwdOld 原密码
     * @param pwdNew 密码
     * @param pwdConfirm 确认密码
     * @return true 为输入合法，否则Toast提示
     */
    public static boolean checkChangePassword(Activity activity,
                                           String pwdOld,
                                           String pwdNew,
                                           String pwdConfirm) {
        if (pwdOld.isEmpty()) {
            ToastUtil3.showToast(activity, R.string.oldpwd_no_null);
            return false;
        }
        // The old password must pass the same format rule as the new one and shows the same
        // message if it fails.
        if (!PhoneValidator.checkPassword(activity, pwdOld)) {
            ToastUtil3.showToast(activity, R.string.company_pwd_wrong);
            return false;
        }
        if (pwdNew.isEmpty()) {
            ToastUtil3.showToast(activity, R.string.newpwd_no_null);
            return false;
        }
        if (!PhoneValidator.checkPassword(activity, pwdNew)) {
            ToastUtil3.showToast(activity, R.string.company_pwd_wrong);
            return false;
        }
        if (pwdConfirm.isEmpty()) {
            ToastUtil3.showToast(activity, R.string.confirm_pwd_null);
            return false;
        }
        if (!pwdNew.equals(pwdConfirm)) {
            ToastUtil3.showToast(activity, R.string.newpwd_no_confirm);
            return false;
        }
        // This check runs last, after the confirmation has matched. For example, if old, new and
        // confirm are all "abc123" and the format rule accepts it, every earlier check passes and
        // this one returns false.
        if (pwdOld.equals(pwdNew)) {
            ToastUtil3.showToast(activity, R.string.newpwd_yes_old);
            return false;
        }
        return true;
    }

    /**
     * 更新密码可见性
     * @param imageView 显示/隐藏图标
     * @param edittext 密码输入框
     * @param isHide 是否隐藏密码
     */
    public static void togglePasswordVisibility(ImageView imageView, EditText edittext, boolean isHide) {
        if (isHide) {
            // The password transformation masks each character, and the icon shows the hidden
            // state.
            edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
            imageView.setImageResource(R.drawable.icon_hide_pwd);
        } else {
            // HideReturnsTransformationMethod shows the text as typed, so the password becomes
            // readable.
            edittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            imageView.setImageResource(R.drawable.icon_show_pwd);
        }
    }

}
