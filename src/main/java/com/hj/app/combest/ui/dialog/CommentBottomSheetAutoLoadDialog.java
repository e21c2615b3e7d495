/*
 * Presents a video's comment list in a full-height BottomSheetDialog that the constructor builds
 * and shows immediately; show() can display it again later. A MultiCommentAdapter renders the
 * comments. Its callbacks and a scroll listener forward paging, reply and like requests to the
 * OnDialogControlListener, and the host feeds pages back through addComments and
 * addSecondaryComments. Tapping the empty-state text or the sheet body opens a
 * VideoCommentInputDialog for a comment on the video, while the adapter's reply callback opens it
 * for a reply to one comment. mCommentType and mCommentId carry that choice until the input dialog
 * returns text. Dragging the sheet far enough down dismisses it.
 */
package com.hj.app.combest.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hj.app.combest.R;
import com.hj.app.combest.adapter.MultiCommentAdapter;
import com.hj.app.combest.biz.join.bean.VideoCommentBean;
import com.hj.app.combest.util.ToastUtil3;

import java.util.List;

/**
 * 评论界面dialog,用于显示评论内容列表
 */
public class CommentBottomSheetAutoLoadDialog implements View.OnClickListener {

    //评论类型常量
    private static final int COMMENT_VIDEO = 1; // 给视频评论
    private static final int COMMENT_USER = 2; // 给用户评论
    /**
     * Shared between the click handlers and the input dialog callback. It is set just before each
     * showInputDialog call and read when the text comes back.
     */
    private int mCommentType = COMMENT_VIDEO; // 初始为给视频评论

    private Activity mActivity;

    private List<VideoCommentBean> mComments; // 评论列表
    /**
     * Only used when mCommentType is COMMENT_USER, in which case it is sent as the commentId of
     * the new comment.
     */
    private long mCommentId; //选中的评论id
    private long mTotalComment; // 总共评论数量

    private BottomSheetDialog bottomSheetDialog;
    private MultiCommentAdapter adapter;

    /**
     * Last offset reported by onSlide; negative values mean the sheet has been dragged below its
     * collapsed position.
     */
    private float mSlideOffset = 0; //滑动偏移量
    /**
     * Updated by addComments. When true, the scroll listener shows a toast instead of requesting
     * another page.
     */
    private boolean mIsLoadAll = false; //是否加载完所有的评论和回复评论

    private VideoCommentInputDialog inputDialog; //评论输入dialog
    private OnDialogControlListener onDialogControlListener;

    public CommentBottomSheetAutoLoadDialog(Activity activity, List<VideoCommentBean> comments,
                                            boolean isLoadAll, long totalComment) {
        this.mActivity = activity;
        this.mComments = comments;
        this.mTotalComment = totalComment;
        this.mIsLoadAll = isLoadAll;
        // The dialog is built and shown here, so a new instance appears at once. Until a listener
        // is set, the null-guarded forwarding in the adapter callbacks and in scroll paging does
        // nothing.
        this.initDialog();

    }

    /**
     * Screen height in pixels from the display metrics, used as the peek height so the collapsed
     * sheet can cover the whole screen.
     */
    private int getWindowHeight() {
        Resources resources = mActivity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return metrics.heightPixels;
    }

    private void initDialog() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_comment_bottom_sheet_auto_load, null);

        bottomSheetDialog = new BottomSheetDialog(mActivity, R.style.transparentFrameWindowStyle);
        bottomSheetDialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A tap on the root view dismisses the sheet. Inner views with their own listeners, such
        // as ll_bottom_sheet, consume their taps instead.
        view.setOnClickListener(v -> dismiss());

        Window window = bottomSheetDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.getDecorView().setPadding(0, 0, 0, 0);

        bottomSheetDialog.onWindowAttributesChanged(wl);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.show();

        initView(view);

        // The content view's parent is the bottom sheet container that carries the behavior. A
        // peek height equal to the window height makes the collapsed state fully open.
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        mDialogBehavior.setPeekHeight(getWindowHeight());
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                mSlideOffset = slideOffset;
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // A hidden state is reset to collapsed, so the sheet itself never stays hidden;
                // closing goes through the settling branch instead. For example, a release at
                // offset -0.3 settles with -0.3 <= -0.28 and dismisses, while at -0.2 the sheet
                // settles back.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }else if(newState == BottomSheetBehavior.STATE_SETTLING && mSlideOffset <= -0.28){
                    // 下滑超过一定距离后关闭
                    bottomSheetDialog.dismiss();
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    @SuppressLint("DefaultLocale")
    private void initView(View view) {
        TextView tv_comment_total = view.findViewById(R.id.tv_comment_count);
        tv_comment_total.setText(String.format("%d条评论",mTotalComment));

        ImageView iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);

        RecyclerView rv = view.findViewById(R.id.recyclerView);
        TextView tv_no_comment = view.findViewById(R.id.tv_no_comment);
        // A total of zero shows only the placeholder text, which also serves as the tap target for
        // writing the first comment; otherwise only the list is shown.
        tv_no_comment.setVisibility(mTotalComment == 0 ? View.VISIBLE : View.GONE);
        rv.setVisibility(mTotalComment == 0 ? View.GONE : View.VISIBLE);
        tv_no_comment.setOnClickListener(this);

        // 点击时不关闭dialog,而是弹出评论输入框
        LinearLayout ll_bottom_sheet = view.findViewById(R.id.ll_bottom_sheet);
        ll_bottom_sheet.setOnClickListener(this);

        // The adapter starts with mComments and the load-all flag; later pages reach it through
        // addData.
        adapter = new MultiCommentAdapter(mActivity, mComments, mIsLoadAll);
        adapter.setMultiCommentControlListener(new MultiCommentAdapter.MultiCommentControlListener() {

            // Adapter-driven paging of top-level comments uses the same host callback as the
            // scroll paging below.
            @Override
            public void onLoadFirstComment(int pageNo, int pageSize) {
                if(onDialogControlListener!= null){
                    onDialogControlListener.onLoadMoreVideoComments(pageNo, pageSize);
                }
            }

            @Override
            public void onLoadSecondaryComment(long commentId, int pageNo, int pageSize) {
                if(onDialogControlListener != null){
                    onDialogControlListener.onLoadSecondaryComments(commentId, pageNo, pageSize);
                }
            }

            // A reply to an existing comment: mCommentId is stored so the input dialog callback
            // can send it, and the nickname is passed to the input dialog.
            @Override
            public void onWriteComment(long commentId, String nickname) {
                // 给用户评论
                mCommentType = COMMENT_USER;
                mCommentId = commentId;
                showInputDialog(nickname);
            }

            @Override
            public void onCommentLike(long id, int position) {
                if(onDialogControlListener != null){
                    onDialogControlListener.setLevel1CommentLike(id, position);
                }
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // True only when the latest onScrolled moved toward the end of the list. A page is
            // therefore requested only when the user scrolled down into the last item, not when
            // the list merely comes to rest there.
            boolean isSlidingToLast = false;
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && manager != null) {
                    // 判断是否滑动至最底部
                    if (manager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1 && isSlidingToLast) {
                        if(mIsLoadAll){ //已经加载完所有评论
                            ToastUtil3.showToast(mActivity, mActivity.getString(R.string.already_load_all));
                        }else{
                            if(onDialogControlListener != null){
                                // The next page number comes from the adapter, and the page size
                                // is fixed at 10.
                                onDialogControlListener.onLoadMoreVideoComments(adapter.getFirstCommentPageNo(),
                                        10);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    // 大于0 手指往上滑动
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                    // 小于0 手指往下滑动
                }
            }
        });

    }

    /**
     * The input dialog is created once and reused. Its callback reads mCommentType and mCommentId
     * when text is submitted, not when the dialog opens, so both must be set before each show.
     * replyId is always passed as null.
     */
    private void showInputDialog(String nickname) {
        if(this.inputDialog == null){
            inputDialog = new VideoCommentInputDialog(mActivity);
            inputDialog.setOnDialogControlListener((comment) -> {
                switch (mCommentType){
                    case COMMENT_VIDEO: //对视频评论
                        onDialogControlListener.onWriteComment(comment, null, null);
                        break;
                    case COMMENT_USER: //对用户评论
                        onDialogControlListener.onWriteComment(comment, mCommentId, null);
                        break;
                }
            });
        }
        this.inputDialog.show(nickname);
    }

    /**
     * 添加评论,通过分页来添加数据
     */
    public void addComments(List<VideoCommentBean> comments, boolean isLoadAll) {
        // 判断是否加载完所有数据
        this.mIsLoadAll = isLoadAll;
        // Records the flag for the scroll listener, then hands the page and the flag to the
        // adapter.
        adapter.addData(comments, isLoadAll);
    }

    /**
     * 添加二级评论
     * @param comments 评论内容
     * @param isLastPage 是否是最后一页
     */
    public void addSecondaryComments(List<VideoCommentBean> comments, boolean isLastPage){
        // Unlike addComments, this leaves mIsLoadAll unchanged, so a last page of replies does not
        // stop top-level paging.
        adapter.addData(comments, isLastPage);
    }

    public void dismiss(){
        // Does nothing when the dialog was never created or is already dismissed.
        if(null != bottomSheetDialog && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close: //评论关闭按钮
                dismiss();
                break;
            case R.id.tv_no_comment: //占位tv
                // 给视频评论
                mCommentType = COMMENT_VIDEO;
                showInputDialog(null);
            case R.id.ll_bottom_sheet:
                //不关闭dialog
                mCommentType = COMMENT_VIDEO;
                showInputDialog(null);
                break;
        }
    }

    /**
     * 显示评论内容
     */
    public void show() {
        // Skipped while the sheet is already visible. mSlideOffset is reset so a stale negative
        // offset from the last drag cannot dismiss the sheet on its next settle.
        if(null != bottomSheetDialog && !bottomSheetDialog.isShowing()) {
            mSlideOffset = 0;
            bottomSheetDialog.show();
        }
    }

    /**
     * 通知评论点赞成功
     */
    public void setCommentLikeSuccess(int commentLevel) {
        // commentLevel is passed unchanged to the adapter, which decides which comment to update.
        adapter.setLikeSuccess(commentLevel);
    }

    /**
     * 监听dialog弹窗事件回调
     */
    public interface OnDialogControlListener {
        void onLoadMoreVideoComments(int pageNo, int pageSize); //加载更多视频评论
        void onLoadSecondaryComments(long id, int pageNo, int pageSize); // 加载二级评论
        void onWriteComment(String content, Long commentId, Long replyId); // 写评论
        void setLevel1CommentLike(long commentId, int position); //评论点赞
        void setSecondaryCommentLike(long commentId, int parentPosition); //二级评论点赞
    }
    /**
     * Replaces any earlier listener. Every forwarding path above reads this field when its event
     * occurs, so setting it after construction still takes effect.
     */
    public void setOnDialogControlListener(OnDialogControlListener listener) {
        this.onDialogControlListener = listener;
    }
}
