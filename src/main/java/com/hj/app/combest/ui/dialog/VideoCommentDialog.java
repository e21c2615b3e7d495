/*
 * Builds a full-screen video comment panel and shows it as soon as it is constructed. The comment
 * list is held by a JoinVideoCommentAdapter in a RecyclerView. The adapter's callbacks set the
 * reply target (mCommentType, mCommentId, mReplyUserId) and open a VideoCommentInputDialog.
 * Loading, liking and sending are forwarded to an OnDialogControlListener, and the host pushes
 * results back through addComments, addSecondaryComments and setCommentLikeSuccess. A layout
 * listener on the window tracks the visible height to notice when the keyboard closes and resets
 * an empty input to a plain video comment.
 */
package com.hj.app.combest.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.hj.app.combest.adapter.JoinVideoCommentAdapter;
import com.hj.app.combest.biz.join.bean.VideoCommentBean;
import com.hj.app.combest.util.KeyboardUtil;
import com.hj.app.combest.util.ToastUtil2;

import java.util.List;

public class VideoCommentDialog implements View.OnClickListener {

    private static final String HINT_DEFAULT = "点击输入评论内容";
    /**
     * These three constants decide which ids are passed to onWriteComment: none, the comment id,
     * or the comment id plus the reply user id.
     */
    private static final int COMMENT_VIDEO = 1;     // 普通一级评论
    private static final int COMMENT_USER = 2;      // 新的一级评论(对用户)
    private static final int COMMENT_REPLY = 3;     // 对二级评论进行回复(对用户)

    private Dialog dialog;
    private VideoCommentInputDialog inputDialog;

    private Activity mActivity;
    private List<VideoCommentBean> mComments;
    private long mTotalComment;

    private OnDialogControlListener onDialogControlListener;
    private int mCommentType = COMMENT_VIDEO; // 评论类型
    /**
     * Set by both reply callbacks and never cleared. When the type returns to COMMENT_VIDEO the
     * old value is simply not sent.
     */
    private long mCommentId;                // 对一级评论回复(对一级评论回复)
    /**
     * Only read when the type is COMMENT_REPLY.
     */
    private long mReplyUserId;              // 对二级评论回复(对二级评论回复)

    private TextView tv_no_comment, tv_show_more;
    private EditText edt_comment_content;
    private JoinVideoCommentAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * The dialog is built and shown inside the constructor. Most listener calls check for null, so
     * callbacks made before setOnDialogControlListener is called are dropped.
     */
    public VideoCommentDialog(Activity activity, List<VideoCommentBean> comments, long commentCount) {
        this.mActivity = activity;
        this.mComments = comments;
        this.mTotalComment = commentCount;

        initDialog();
    }

    private void initDialog() {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_video_comment, null);
        dialog = new Dialog(mActivity, R.style.transparentFrameWindowStyle);
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A click on the full-screen root view, outside any child that handles its own clicks,
        // closes the panel.
        dialogView.setOnClickListener((v) -> dismiss());
        final Window window = dialog.getWindow();
        final View decorView = window.getDecorView();
        // Infers the keyboard state from changes in the visible frame height. The first layout
        // records a baseline. A drop of more than 200 px means the keyboard opened, and a rise of
        // more than 200 px means it closed; both become the new baseline. Example: baseline 1800,
        // keyboard opens and the height becomes 1000, which is 800 less, so the baseline becomes
        // 1000. Keyboard closes and the height is 1800 again, a rise of 800, so an empty input is
        // reset. Changes of 200 px or less keep the old baseline.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // 判断窗口可见区域大小
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            int heightDifference = r.height();
            System.out.println("" + heightDifference);
            // A value of 0 means no height has been measured yet.
            if(rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = heightDifference;
                return;
            }
            //高度一直没有变化
            if(rootViewVisibleHeight == heightDifference){
                return ;
            }

            //键盘弹出
            if(rootViewVisibleHeight - heightDifference > 200){
                rootViewVisibleHeight = heightDifference;
                return ;
            }

            //键盘隐藏
            if(heightDifference - rootViewVisibleHeight > 200){
                // Reset happens only when the field is empty, so a partly typed reply keeps its
                // target after the keyboard closes.
                if(TextUtils.isEmpty(edt_comment_content.getText().toString().trim())) {
                    edt_comment_content.setHint(HINT_DEFAULT);
                    mCommentType = COMMENT_VIDEO;
                }
                rootViewVisibleHeight = heightDifference;
                return;
            }
        } );
        window.setWindowAnimations(R.style.main_menu_animstyle);
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;        // 新位置X坐标
        // The y offset is set to the full display height in pixels.
        lp.y = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
        window.getDecorView().setPadding(0, 0, 0, 0);

        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Views are looked up only after the dialog is shown. They come from dialogView, which was
        // inflated before setContentView.
        initView(dialogView);
    }

    /**
     * Java initializes fields before the constructor body runs, so this is 0 at the first layout
     * pass even though it is declared below its use.
     */
    private int rootViewVisibleHeight=0;

    @SuppressLint("DefaultLocale")
    private void initView(View view) {
        TextView tv_comment_title = (TextView) view.findViewById(R.id.tv_comment_count);
        // The title shows the server total mTotalComment, not the size of the loaded list. The
        // empty-state text likewise depends only on that total.
        tv_comment_title.setText(String.format("%d条评论", mTotalComment));

        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        tv_no_comment = (TextView) view.findViewById(R.id.tv_no_comment);
        tv_no_comment.setVisibility(mTotalComment==0 ? View.VISIBLE : View.GONE);
        tv_show_more = (TextView) view.findViewById(R.id.tv_show_more);
        // The more button appears only when the first batch holds exactly 10 entries; 9 or 11 hide
        // it.
        tv_show_more.setVisibility(mComments.size()==10 ? View.VISIBLE : View.GONE);
        edt_comment_content = (EditText) view.findViewById(R.id.edt_comment_content);
        edt_comment_content.setHint(HINT_DEFAULT);
        Button btn_send = (Button) view.findViewById(R.id.btn_send);

        iv_close.setOnClickListener(this);
        tv_no_comment.setOnClickListener(this);
        tv_show_more.setOnClickListener(this);
        btn_send.setOnClickListener(this);

        // 初始化评论
        adapter = new JoinVideoCommentAdapter(mActivity, mComments);
        adapter.setOnLevel1CommentListener(new JoinVideoCommentAdapter.OnLevel1CommentListener() {
            @Override
            public void onLoad(long commentId, int currentPage, int pageSize) {
                if(onDialogControlListener != null) {
                    onDialogControlListener.onLoadSecondaryComments(commentId, currentPage, pageSize);
                }
            }

            @Override
            public void onCommentLevel1User(long commentId, String name) {
                edt_comment_content.setHint("回复 "+ name + " : ");
                mCommentType = COMMENT_USER;
                mCommentId = commentId;
                showSoftInputFromWindow();
                showInputDialog(name);
            }

            @Override
            public void onCommentSecondaryUser(long commentId, long replyUserId, String name) {
                edt_comment_content.setHint("回复 "+name + " : ");
                mCommentType = COMMENT_REPLY;
                mCommentId =commentId;
                mReplyUserId = replyUserId;
                showSoftInputFromWindow();
                showInputDialog(name);
            }

            @Override
            public void onLevel1CommentLike(long commentId, int favor) {
                if(onDialogControlListener != null) {
                    onDialogControlListener.setLevel1CommentLike(commentId, favor);
                }
            }

            @Override
            public void onSecondaryCommentLike(long commentId, int favor) {
                if(onDialogControlListener != null) {
                    onDialogControlListener.setSecondaryCommentLike(commentId, favor);
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The input dialog is created once and reused. Its send listener reads mCommentType when the
     * user sends, so it always uses the most recent reply target.
     */
    private void showInputDialog(String name) {
        if(inputDialog == null) {
            inputDialog = new VideoCommentInputDialog(mActivity);
            inputDialog.setOnDialogControlListener((content) -> {
                switch (mCommentType) {
                    case COMMENT_USER: {
                        onDialogControlListener.onWriteComment(content, mCommentId, null);
                        break;
                    }

                    case COMMENT_REPLY: {
                        onDialogControlListener.onWriteComment(content, mCommentId, mReplyUserId);
                        break;
                    }

                    case COMMENT_VIDEO: {
                        onDialogControlListener.onWriteComment(content, null, null);
                        break;
                    }
                }
            });
        }
        inputDialog.show(name);
    }

    /**
     * 弹出输入法
     */
    private void showSoftInputFromWindow() {
        // The field is made focusable before requestFocus, which has no effect on a view that
        // cannot take focus. Flag 0 requests the keyboard with no extra options.
        edt_comment_content.setFocusable(true);
        edt_comment_content.setFocusableInTouchMode(true);
        edt_comment_content.requestFocus();
        InputMethodManager imm = (InputMethodManager)edt_comment_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edt_comment_content, 0);
    }

    // ************************* public method ****************************

    public void addComments(List<VideoCommentBean> comments, boolean hasNext) {
        // New items are inserted after everything the adapter already holds.
        adapter.addData(adapter.getDatas().size(), comments);
        tv_show_more.setVisibility(hasNext ? View.GONE : View.VISIBLE);
    }

    public void addSecondaryComments(List<VideoCommentBean> data, boolean hasNext) {
        adapter.addSecondaryData(data, hasNext);
    }

    /**
     * 关闭对话框
     */
    public void dismiss() {
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close: {
                dismiss();
                break;
            }

            case R.id.tv_show_more: {
                if(onDialogControlListener != null) {
                    onDialogControlListener.onLoadMoreVideoComments();
                }
                break;
            }

            // Empty or whitespace-only input shows a toast and returns without changing the reply
            // target. After a send, the field, hint and type are reset and the keyboard is hidden,
            // even if no listener is set.
            case R.id.btn_send: { // 发布
                String content = edt_comment_content.getText().toString().trim();
                if(TextUtils.isEmpty(content)) {
                    ToastUtil2.showToast(mActivity, "请输入您需要发表的内容");
                    return;
                }
                if(onDialogControlListener != null) {
                    // Boxed Long arguments let null mean "not present": a video comment sends
                    // (content, null, null) and a reply to a top-level comment sends (content,
                    // mCommentId, null).
                    switch (mCommentType) {
                        case COMMENT_USER: {
                            onDialogControlListener.onWriteComment(content, mCommentId, null);
                            break;
                        }

                        case COMMENT_REPLY: {
                            onDialogControlListener.onWriteComment(content, mCommentId, mReplyUserId);
                            break;
                        }

                        case COMMENT_VIDEO: {
                            onDialogControlListener.onWriteComment(content, null, null);
                            break;
                        }
                    }
                }

                edt_comment_content.setText("");
                edt_comment_content.setHint(HINT_DEFAULT);
                mCommentType = COMMENT_VIDEO;

                // 隐藏键盘
                KeyboardUtil.hideKeyboard(mActivity);
                break;
            }

            // Tapping the empty-state text starts a plain video comment by focusing the inline
            // field.
            case R.id.tv_no_comment: {
                mCommentType = COMMENT_VIDEO;
                showSoftInputFromWindow();
                break;
            }
        }
    }

    public void setCommentLikeSuccess() {
        adapter.setCommentLikeSuccess();
    }

    public void setOnDialogControlListener(OnDialogControlListener listener) {
        this.onDialogControlListener = listener;
    }

    /**
     * 显示对话框
     */
    public void show() {
        // Only re-shows an existing dialog that has been hidden, since the constructor already
        // showed it once.
        if(dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }

    /**
     * Implemented by the host. It performs loading, posting and liking, then pushes the results
     * back through the public methods of this class.
     */
    public interface OnDialogControlListener {
        /**
         * 加载视频评论列表
         */
        void onLoadMoreVideoComments();

        /**
         * 发表视频评论
         * @param content 内容
         * @param id 一级评论id，或二级评论id
         * @param replyUserId 二级评论时的用户id
         */
        void onWriteComment(String content, Long id, Long replyUserId);

        /**
         * 查询二级评论
         * @param commentId 用户评论id
         */
        void onLoadSecondaryComments(long commentId, int currentPage, int pageSize);

        /**
         * 设置一级评论点赞
         * @param commentId 评论id
         * @param favor 是否喜欢
         */
        void setLevel1CommentLike(long commentId, int favor);

        /**
         * 设置二级评论点赞
         * @param commentId 评论id
         * @param favor  是否喜欢
         */
        void setSecondaryCommentLike(long commentId, int favor);
    }

}
