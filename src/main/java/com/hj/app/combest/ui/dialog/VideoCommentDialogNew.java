/*
 * Shows a full-screen comment sheet for a video, made of a count header, a RecyclerView of
 * comments run by MultiCommentAdapter, and an input row. The constructor builds and shows the
 * dialog at once. Paging, liking and posting are not done here but are forwarded through
 * OnDialogControlListener, and the caller pushes results back with addComments,
 * addSecondaryComments and setCommentLikeSuccess. Whether a sent comment goes on the video or
 * replies to another comment is held in mCommentType and mCommentId. The adapter's reply callback
 * sets them, and they reset after a send or when the keyboard closes over an empty box.
 */
package com.hj.app.combest.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.MultiCommentAdapter;
import com.hj.app.combest.biz.join.bean.VideoCommentBean;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.util.KeyboardUtil;

import java.util.List;

public class VideoCommentDialogNew implements View.OnClickListener {
    /**
     * Send targets: COMMENT_VIDEO posts a top-level comment, and COMMENT_USER posts a reply that
     * carries mCommentId.
     */
    private static final int COMMENT_VIDEO = 1;
    private static final int COMMENT_USER = 2;

    private static final String HINT_DEFAULT = "点击输入评论内容";
    private Activity mActivity;
    private Dialog dialog;
    /**
     * Read only in initView for the header text and the placeholder, so comments added later do
     * not change either.
     */
    private long mTotalComment;
    private MultiCommentAdapter adapter;
    private OnDialogControlListener onDialogControlListener;
    private EditText edt_comment_content;
    private List<VideoCommentBean> mComments;
    private boolean mIsLoadAll;
    //当前提交的评论类型
    private int mCommentType = COMMENT_VIDEO;
    /**
     * Id of the comment being replied to; it is read only while mCommentType is COMMENT_USER and
     * otherwise keeps its old value.
     */
    private long mCommentId;

    /**
     * Construction both builds and shows the dialog; callers do not need to call show() first.
     */
    public VideoCommentDialogNew(Activity mActivity, List<VideoCommentBean> mComments, boolean isLoadAll, long mTotalComment) {
        this.mActivity = mActivity;
        this.mComments = mComments;
        this.mTotalComment = mTotalComment;
        this.mIsLoadAll = isLoadAll;
        initDialog();
    }

    private void initDialog() {
        // Inflated with no parent; setContentView then gives it MATCH_PARENT params.
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_video_comment, null);
        dialog = new Dialog(mActivity, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Taps that reach the root view itself, rather than a child that takes the click, close
        // the sheet.
        view.setOnClickListener(v -> {
            dismiss();
        });

        Window window = dialog.getWindow();
        final View decorView = window.getDecorView();
        ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        // Runs on every layout pass of the dialog window. Example: the first pass sees 2000 px and
        // stores it. The keyboard opens and the height drops to 1200, a shrink of 800, so 1200
        // becomes the baseline. The keyboard closes and the height returns to 2000, a growth of
        // 800, which puts an empty input back to a video comment. A change of 200 or less fails
        // every check and leaves the baseline as it was.
        viewTreeObserver.addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();
            System.out.println("" + visibleHeight);
            // Zero means nothing has been measured yet, so the first pass only records the
            // baseline.
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            //根视图显示高度没有变化，可以看作软键盘显示/隐藏状态没有改变
            if (rootViewVisibleHeight == visibleHeight) {
                return;
            }
            //根视图显示高度变小超过200，可以看作软键盘显示了
            if (rootViewVisibleHeight - visibleHeight > 200) {
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            //根视图显示高度变大超过200，可以看作软键盘隐藏了
            if (visibleHeight - rootViewVisibleHeight > 200) {
                // Only an empty box leaves reply mode; text already typed as a reply keeps its
                // target even after the keyboard hides.
                if (TextUtils.isEmpty(edt_comment_content.getText().toString().trim())) {
                    edt_comment_content.setHint(HINT_DEFAULT);
                    mCommentType = COMMENT_VIDEO;
                }
                rootViewVisibleHeight = visibleHeight;
                return;
            }
        });

        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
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
        // Shown before initView runs, so edt_comment_content stays null until the child views are
        // bound just after.
        dialog.show();

        initView(view);
    }

    @SuppressLint("DefaultLocale")
    private void initView(View view) {
        TextView tv_comment_count = view.findViewById(R.id.tv_comment_count);
        // Uses the total passed in, not mComments.size(), so the count can be larger than the page
        // that is loaded.
        tv_comment_count.setText(String.format("%d条评论", mTotalComment));
        ImageView iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        TextView tv_no_comment = view.findViewById(R.id.tv_no_comment);
        // The placeholder appears only when the total is zero, and tapping it opens the keyboard
        // for a top-level comment.
        tv_no_comment.setVisibility(mTotalComment == 0 ? View.VISIBLE : View.GONE);
        tv_no_comment.setOnClickListener(this);
        edt_comment_content = view.findViewById(R.id.edt_comment_content);
        edt_comment_content.setHint(HINT_DEFAULT);
        Button btn_send = view.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);

        adapter = new MultiCommentAdapter(mActivity, mComments, mIsLoadAll);
        // Paging, likes and replies leave the dialog through these callbacks; each forwards to the
        // outer listener if one is set and is dropped if not.
        adapter.setMultiCommentControlListener(new MultiCommentAdapter.MultiCommentControlListener() {
            @Override
            public void onWriteComment(long commentId, String repliesMsg) {
                // Switches to reply mode: the hint names the target and the id is kept for the
                // send button.
                edt_comment_content.setHint("回复 " + repliesMsg + " : ");
                mCommentType = COMMENT_USER;
                mCommentId = commentId;
                showSoftInputFromWindow();
            }

            @Override
            public void onCommentLike(long commentId, int position) {
                if (onDialogControlListener != null)
                    onDialogControlListener.setLevel1CommentLike(commentId, position);
            }

            @Override
            public void onLoadFirstComment(int pageIndex, int page) {
                if (onDialogControlListener != null)
                    onDialogControlListener.onLoadMoreVideoComments(pageIndex, page);
            }

            @Override
            public void onLoadSecondaryComment(long commentId, int pageIndex, int page) {
                if (onDialogControlListener != null)
                    onDialogControlListener.onLoadSecondaryComments(commentId, pageIndex, page);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Makes the input focusable and focused before asking the input method to show, since
     * showSoftInput works on the focused view.
     */
    private void showSoftInputFromWindow() {
        edt_comment_content.setFocusable(true);
        edt_comment_content.setFocusableInTouchMode(true);
        edt_comment_content.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) edt_comment_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(edt_comment_content, 0);
    }

    //添加一级评论
    public void addComments(List<VideoCommentBean> commentBeans, boolean isLoadAll) {
        // Both add methods pass through to the same adapter.addData call and hand the isLoadAll
        // flag on with the new page.
        adapter.addData(commentBeans, isLoadAll);
    }

    //添加二级评论列表
    public void addSecondaryComments(List<VideoCommentBean> commentBeans, boolean isLoadAll) {
        adapter.addData(commentBeans, isLoadAll);
    }

    /**
     * Does nothing if the dialog is already hidden, and show() can display the same window again
     * later.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_no_comment:
                mCommentType = COMMENT_VIDEO;
                showSoftInputFromWindow();
                break;
            case R.id.btn_send:
                // The text is trimmed, so input made only of spaces counts as empty and shows the
                // prompt toast without sending.
                String content = edt_comment_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil2.show(mActivity, "请输入您需要发表的内容");
                    return;
                }
                if (onDialogControlListener != null) {
                    // A top-level comment sends both ids as null. A reply puts the stored comment
                    // id in the second argument, replyId, and leaves the third null.
                    switch (mCommentType) {
                        case COMMENT_VIDEO:
                            onDialogControlListener.onWriteComment(content, null, null);
                            break;
                        case COMMENT_USER:
                            onDialogControlListener.onWriteComment(content, mCommentId, null);
                            break;
                    }
                }
                // After a send the box, hint and target return to a top-level comment and the
                // keyboard hides, whether or not a listener took the text.
                edt_comment_content.setText("");
                edt_comment_content.setHint(HINT_DEFAULT);
                mCommentType = COMMENT_VIDEO;
                KeyboardUtil.hideKeyboard(mActivity);
                break;
        }
    }

    /**
     * Last visible window height seen by the layout listener; it is 0 until the first pass.
     */
    private int rootViewVisibleHeight = 0;

    //点赞成功
    public void setCommentLikeSuccess(int position) {
        // The caller reports a like that went through so the adapter can update the row at that
        // position.
        adapter.setLikeSuccess(position);
    }

    public void setOnDialogControlListener(OnDialogControlListener onDialogControlListener) {
        this.onDialogControlListener = onDialogControlListener;
    }

    /**
     * The host implements this to do the network work; the dialog only passes in ids, text and
     * paging values.
     */
    public interface OnDialogControlListener {
        //点赞
        void setLevel1CommentLike(long commentId, int position);
        void setSecondaryCommentLike(long commentId, int position);
        //发表评论
        void onWriteComment(String content, Long replyId, Long commentId);
        //获取一级评论
        void onLoadMoreVideoComments(int pageIndex, int page);
        //获取二级评论列表
        void onLoadSecondaryComments(long commentId, int pageIndex, int page);
    }

    /**
     * Displays the dialog built in the constructor again; the list and input keep their state
     * between dismiss and show.
     */
    public void show() {
        if (dialog != null && !dialog.isShowing())
            dialog.show();
    }
}
