/*
 * Shows a bottom dialog with only a comment input and a send button. Construction builds the
 * dialog but does not show it. show(replyMsg) displays it with a hint naming the reply target and
 * raises the keyboard. Send hands the trimmed text to OnDialogControlListener and closes the
 * dialog, and the same dialog and views are reused across every show and dismiss.
 */
package com.hj.app.combest.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.hj.app.combest.R;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.util.KeyboardUtil;

/**
 * 评论弹框
 */

public class VideoCommentInputDialog implements View.OnClickListener {
    private Activity mActivity;
    private Dialog dialog;
    private static final String HINT_DEFAULT = "点击输入评论内容";
    private OnDialogControlListener onDialogControlListener;
    private EditText edt_comment_content;

    public VideoCommentInputDialog(Activity mActivity) {
        this.mActivity = mActivity;
        initDialog();
    }

    private void initDialog() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_video_comment_input, null);
        dialog = new Dialog(mActivity, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Tapping the bare root view closes the dialog without sending, and any typed text stays
        // for the next show.
        view.setOnClickListener(v -> {
            dismiss();
        });

        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Asks for the soft keyboard whenever this window gains focus, alongside the explicit
        // request made in show().
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        wl.x = 0;
        wl.y = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // 设置显示位置
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 设置窗口的属性
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围消失
        dialog.setCanceledOnTouchOutside(true);

        // Views are bound here while the dialog is still hidden, so show() can set the hint right
        // away.
        initView(view);
    }

    @SuppressLint("DefaultLocale")
    private void initView(View view) {
        edt_comment_content = view.findViewById(R.id.edt_comment_content);
        edt_comment_content.setHint(HINT_DEFAULT);
        Button btn_send = view.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
    }

    private void showSoftInputFromWindow() {
        edt_comment_content.setFocusable(true);
        edt_comment_content.setFocusableInTouchMode(true);
        edt_comment_content.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) edt_comment_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(edt_comment_content, 0);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The send button is the only view registered with this listener.
        if (v.getId() == R.id.btn_send) {
            String content = edt_comment_content.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil2.show(mActivity, "请输入您需要发表的内容");
                return;
            }
            if (onDialogControlListener != null) {
                onDialogControlListener.onWriteComment(content);
            }
            // Reset and close run even when no listener is set, so in that case the text is thrown
            // away.
            edt_comment_content.setText("");
            edt_comment_content.setHint(HINT_DEFAULT);
            KeyboardUtil.hideKeyboard(mActivity);
            dismiss();
        }
    }

    public void setOnDialogControlListener(OnDialogControlListener onDialogControlListener) {
        this.onDialogControlListener = onDialogControlListener;
    }

    public interface OnDialogControlListener {
        //发表评论
        void onWriteComment(String content);
    }

    /**
     * Does nothing if the dialog is already showing, so a second call with another target leaves
     * the hint as it is. An empty or null replyMsg gives the default hint, and a name gives the
     * reply prefix, the name and a trailing colon.
     */
    public void show(String replyMsg) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            edt_comment_content.setHint(TextUtils.isEmpty(replyMsg) ? HINT_DEFAULT : "回复 " + replyMsg + " : ");
            showSoftInputFromWindow();
        }
    }
}
