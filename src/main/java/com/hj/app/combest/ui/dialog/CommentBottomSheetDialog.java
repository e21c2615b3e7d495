/*
 * Shows a video's comments in a full-height bottom sheet and sends the user's actions out through
 * OnDialogControlListener. The constructor builds and shows the sheet at once, then binds a
 * MultiCommentAdapter whose like, paging and reply callbacks are forwarded to the listener.
 * Replies and new top-level comments share one VideoCommentInputDialog, created on first use.
 * mCommentType and mCommentId are set just before that input opens and read when its text is
 * submitted, so they decide whether the text goes out as a video comment or as a reply. Later
 * pages come in through addComments or addSecondaryComments.
 */
package com.hj.app.combest.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hj.app.combest.R;
import com.hj.app.combest.adapter.MultiCommentAdapter;
import com.hj.app.combest.biz.join.bean.VideoCommentBean;

import java.util.List;

public class CommentBottomSheetDialog implements View.OnClickListener {

    /**
     * Values of mCommentType: COMMENT_VIDEO submits with no target comment, and COMMENT_USER
     * submits with mCommentId as toCommentId.
     */
    private static final int COMMENT_VIDEO = 1;
    private static final int COMMENT_USER = 2;
    private Activity mActivity;
    private int mCommentType = COMMENT_VIDEO;
    /**
     * Id of the comment being replied to. It only matters while mCommentType is COMMENT_USER.
     */
    private long mCommentId;
    private BottomSheetDialog bottomSheetDialog;
    private VideoCommentInputDialog inputDialog;
    private MultiCommentAdapter adapter;
    private OnDialogControlListener onDialogControlListener;
    private List<VideoCommentBean> mComments;
    private boolean mIsLoadAll;
    private long mTotalComment;
    /**
     * Last offset reported by onSlide, where negative means below the collapsed position.
     * onStateChanged reads it to decide whether to dismiss, and show resets it.
     */
    private float mSlideOffset = 0.0f;

    /**
     * Screen height in pixels, used as the peek height so the collapsed state already fills the
     * screen.
     */
    private int getWindowHeight() {
        return mActivity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The sheet is shown as soon as it is constructed, so no separate show call is needed the
     * first time.
     */
    public CommentBottomSheetDialog(Activity activity, List<VideoCommentBean> comments, boolean isLoadAll, long totalComment) {
        this.mActivity = activity;
        this.mComments = comments;
        this.mTotalComment = totalComment;
        this.mIsLoadAll = isLoadAll;
        initDialog();
    }

    private void initDialog() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_comment_bottom_sheet, null);

        bottomSheetDialog = new BottomSheetDialog(mActivity, R.style.transparentFrameWindowStyle);
        bottomSheetDialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Taps on the root view that ll_bottom_sheet does not take with its own click listener
        // close the sheet.
        view.setOnClickListener(v -> dismiss());
        Window window = bottomSheetDialog.getWindow();
        //设置弹出窗动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.x = 0;
        lp.y = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        //将属性设置给窗口
        window.getDecorView().setPadding(0, 0, 0, 0);
        bottomSheetDialog.onWindowAttributesChanged(lp);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.show();

        initView(view);
        // BottomSheetDialog wraps the content in its own sheet container, so the behavior is read
        // from the content view's parent, not from the view itself.
        final BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        mDialogBehavior.setPeekHeight(getWindowHeight());
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View view, float v) {
                mSlideOffset = v;
            }

            @Override
            public void onStateChanged(@NonNull View view, int i) {
                switch (i) {
                    // A swipe that fully hides the sheet is sent back to collapsed, so the dialog
                    // is never left showing with its sheet hidden.
                    case BottomSheetBehavior.STATE_HIDDEN:
                        mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        // Dismisses when the sheet is released at least 28% of the way from
                        // collapsed toward hidden. For example, -0.35 dismisses, while -0.1
                        // settles back.
                        if (mSlideOffset <= -0.28) {
                            bottomSheetDialog.dismiss();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Fills the header with the total count, so a total of 12 gives "12条评论", and wires the close,
     * empty-tip and body clicks to onClick.
     */
    @SuppressLint("DefaultLocale")
    private void initView(View view) {
        ((TextView) view.findViewById(R.id.tv_comment_count)).setText(String.format("%d条评论", mTotalComment));
        ((ImageView) view.findViewById(R.id.iv_close)).setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        TextView tvTip = view.findViewById(R.id.tv_no_comment);
        // The empty tip shows only when the total is exactly 0, whatever the list holds.
        tvTip.setVisibility(mTotalComment == 0 ? View.VISIBLE : View.GONE);
        tvTip.setOnClickListener(this);
        view.findViewById(R.id.ll_bottom_sheet).setOnClickListener(this);

        adapter = new MultiCommentAdapter(mActivity, mComments, mIsLoadAll);
        adapter.setMultiCommentControlListener(new MultiCommentAdapter.MultiCommentControlListener() {
            @Override
            public void onCommentLike(long commentId, int position) {
                // Until a listener is set, like and paging events are dropped without any effect.
                if (onDialogControlListener != null)
                    onDialogControlListener.setLevel1CommentLike(commentId, position);
            }

            @Override
            public void onLoadFirstComment(int pageNo, int pageSize) {
                if (onDialogControlListener != null)
                    onDialogControlListener.onLoadMoreVideoComments(pageNo, pageSize);
            }

            @Override
            public void onLoadSecondaryComment(long commentId, int pageNo, int pageSize) {
                if (onDialogControlListener != null) {
                    onDialogControlListener.onLoadSecondaryComments(commentId, pageNo, pageSize);
                }
            }

            @Override
            public void onWriteComment(long commentId, String toUserName) {
                // The type and target id must be stored before the input opens, because the submit
                // callback reads them later.
                mCommentType = COMMENT_USER;
                mCommentId = commentId;
                showInputDialog(toUserName);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
    }

    private void showInputDialog(String toUserName) {
        // The submit lambda reads mCommentType when text is submitted, not when the lambda is
        // created, so one reused dialog serves both replies and top-level comments.
        // setOnDialogControlListener must be called before any text is submitted, because this
        // path calls the listener without a null check.
        if (inputDialog == null) {
            inputDialog = new VideoCommentInputDialog(mActivity);
            inputDialog.setOnDialogControlListener(content -> {
                switch (mCommentType) {
                    case COMMENT_VIDEO:
                        // toReplyId is passed as null in both cases.
                        onDialogControlListener.onWriteComment(content, null, null);
                        break;
                    case COMMENT_USER:
                        onDialogControlListener.onWriteComment(content, mCommentId, null);
                        break;
                }
            });
        }
        inputDialog.show(toUserName);
    }

    /**
     * Both add methods hand the beans to the same adapter.addData, so the adapter decides where
     * they belong.
     */
    public void addComments(List<VideoCommentBean> beans, boolean isLoadAll) {
        adapter.addData(beans, isLoadAll);
    }

    public void addSecondaryComments(List<VideoCommentBean> beans, boolean isLoadAll) {
        adapter.addData(beans, isLoadAll);
    }

    /**
     * The guard makes calling this before show, or twice in a row, do nothing.
     */
    public void dismiss() {
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing())
            bottomSheetDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_no_comment:
                mCommentType = COMMENT_VIDEO;
                showInputDialog(null);
                // falls through
            case R.id.ll_bottom_sheet:
                // Tapping the sheet body opens the input as a top-level video comment with no
                // reply name.
                mCommentType = COMMENT_VIDEO;
                showInputDialog(null);
                break;
        }
    }

    /**
     * Call this after a like request from onCommentLike succeeds, passing back the same adapter
     * position.
     */
    public void setCommentLikeSuccess(int position) {
        adapter.setLikeSuccess(position);
    }

    public interface OnDialogControlListener {

        /**
         * 一级评论点赞
         *
         * @param commentId 评论id
         * @param position  位置
         */
        void setLevel1CommentLike(long commentId, int position);

        /**
         * 二级评论点赞
         *
         * @param commentId 评论id
         * @param position  位置
         */
        void setSecondaryCommentLike(long commentId, int position);

        /**
         * 写评论
         *
         * @param commentContent 评论内容
         * @param toCommentId    回复评论id
         * @param toReplyId      回复回复id
         */
        void onWriteComment(String commentContent, Long toCommentId, Long toReplyId);

        /**
         * 分页加载更多视频评论
         *
         * @param pageNo   页码
         * @param pageSize 每页数量
         */
        void onLoadMoreVideoComments(int pageNo, int pageSize);

        /**
         * 加载二级评论
         *
         * @param commentId 评论id
         * @param pageNo    页码
         * @param pageSize  每页数量
         */
        void onLoadSecondaryComments(long commentId, int pageNo, int pageSize);
    }

    public void setOnDialogControlListener(OnDialogControlListener onDialogControlListener) {
        this.onDialogControlListener = onDialogControlListener;
    }

    /**
     * Reopens only when the sheet is hidden. Resetting the offset stops a negative value left from
     * the last swipe-down from dismissing the sheet on its next settle.
     */
    public void show() {
        if (bottomSheetDialog != null && !bottomSheetDialog.isShowing()) {
            mSlideOffset = .0f;
            bottomSheetDialog.show();
        }
    }
}
