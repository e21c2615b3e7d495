/*
 * Shows the top-level comments on a video, and each row holds a nested reply list that starts
 * empty and is filled later. Each user action (reply, like, show more, reply to a reply) first
 * stores the row position in mOperatePosition and whether it came from a reply row in
 * mSecondaryOperate. It then calls the OnLevel1CommentListener. The caller answers with
 * addSecondaryData or setCommentLikeSuccess, which use that saved position to find the row's reply
 * adapter or views in the per-bind lists. Because only one position is kept, each result has to
 * arrive before an action on another row overwrites it.
 */
package com.hj.app.combest.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.hj.app.combest.R;
import com.hj.app.combest.adapter.base.BaseViewHolder;
import com.hj.app.combest.adapter.base.SimpleAdapter;
import com.hj.app.combest.biz.join.bean.VideoCommentBean;
import com.hj.app.combest.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinVideoCommentAdapter extends SimpleAdapter<VideoCommentBean> {
    private static final int layoutResId = R.layout.item_video_comment;
    private OnLevel1CommentListener onLevel1CommentListener;
    /**
     * Sent as the page size with every show-more request.
     */
    private int pageSize = 100;
    /**
     * The same list instance the base adapter was given; convert uses it to turn a bean into its
     * row position with indexOf.
     */
    private List<VideoCommentBean> mData;
    private Activity mActivity;
    /**
     * One single-entry map is added per bind and never removed, so these lists grow with every
     * rebind and may hold several entries for the same position; like lookups take the latest match.
     */
    private List<Map<Integer, JoinVideoSecondaryCommentAdapter>> adapterList = new ArrayList<>();
    private List<Map<Integer, TextView>> showMoreTextList = new ArrayList<>();
    private List<Map<Integer, ImageView>> likeImageList = new ArrayList();
    private List<Map<Integer, TextView>> likeCountTextList = new ArrayList();
    /**
     * Row index of the last action. Each click handler sets it before calling the listener, and
     * addSecondaryData and setCommentLikeSuccess read it.
     */
    private int mOperatePosition;
    /**
     * True when the last action came from a reply row, so setCommentLikeSuccess passes the like
     * result to the reply adapter instead of updating this row.
     */
    private boolean mSecondaryOperate = false;
    /**
     * The row's isLike value captured when its like icon was tapped: 1 means the confirmed result
     * is an unlike, and any other value means a like.
     */
    private int mLike;

    public JoinVideoCommentAdapter(Activity activity, List<VideoCommentBean> list) {
        super(activity, layoutResId, list);
        mActivity = activity;
        mData = list;
    }

    /**
     * Appends a page of replies to every reply adapter stored under mOperatePosition, not only the
     * newest one. A row bound several times therefore has the page added to each of its stored
     * adapters.
     */
    public void addSecondaryData(List<VideoCommentBean> list, boolean isRefresh) {
        for (Map<Integer, JoinVideoSecondaryCommentAdapter> map : adapterList) {
            if (map.containsKey(mOperatePosition)) {
                JoinVideoSecondaryCommentAdapter adapter = map.get(mOperatePosition);
                if (adapter != null) {
                    // Inserting at the current size places the page after the replies already
                    // shown.
                    adapter.addData(adapter.getDatas().size(), list);
                }
            }
        }
        // When isRefresh is true, every show-more link stored for the row is hidden. When it is
        // false, the links stay visible for a further request.
        if (isRefresh) {
            for (Map<Integer, TextView> map : showMoreTextList) {
                if (map.containsKey(mOperatePosition)) {
                    TextView textView = map.get(mOperatePosition);
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Applies a confirmed like toggle to the last operated comment. For a top-level comment, it
     * flips isLike and the count on the bean. It then writes them directly into the newest icon
     * and count views stored for the row, without notifying the adapter.
     */
    public void setCommentLikeSuccess() {
        if (!this.mSecondaryOperate) {
            ImageView ivLike = null;
            TextView tvLike = null;
            // Searching from the end picks the views from the most recent bind of this row.
            for (int i = likeImageList.size() - 1; i >= 0; i--) {
                Map<Integer, ImageView> map = likeImageList.get(i);
                if (map.containsKey(mOperatePosition)) {
                    ivLike = map.get(mOperatePosition);
                    break;
                }
            }
            for (int i = likeCountTextList.size() - 1; i >= 0; i--) {
                Map<Integer, TextView> map = likeCountTextList.get(i);
                if (map.containsKey(mOperatePosition)) {
                    tvLike = map.get(mOperatePosition);
                    break;
                }
            }
            VideoCommentBean dataBean = getItem(mOperatePosition);
            int likeCount = dataBean.getLikes();
            // mLike is the state before the tap. If it is 1, the comment becomes unliked and the
            // count drops but stays at or above 0 (0 stays 0). Otherwise the comment becomes liked
            // and the count rises by one (4 becomes 5).
            if (mLike == 1) {
                dataBean.setIsLike(0);
                dataBean.setLikes(likeCount > 0 ? (likeCount - 1) : 0);
            } else {
                dataBean.setIsLike(1);
                dataBean.setLikes(likeCount + 1);
            }
            if (ivLike != null) {
                ivLike.setImageResource(dataBean.getIsLike() == 1 ? R.drawable.icon_video_like : R.drawable.icon_comment_like_cancel);
            }
            if (tvLike != null) {
                tvLike.setText(String.valueOf(dataBean.getLikes()));
            }
        } else {
            // A reply like hands the toggle to the latest reply adapter stored for the row; that
            // adapter keeps track of which reply was tapped.
            for (int i = adapterList.size() - 1; i >= 0; i--) {
                Map<Integer, JoinVideoSecondaryCommentAdapter> map = adapterList.get(i);
                if (map.containsKey(mOperatePosition)) {
                    JoinVideoSecondaryCommentAdapter adapter = map.get(mOperatePosition);
                    if (adapter != null) {
                        adapter.setCommentLikeSuccess();
                    }
                    break;
                }
            }
        }
    }

    public void setOnLevel1CommentListener(OnLevel1CommentListener onLevel1CommentListener) {
        this.onLevel1CommentListener = onLevel1CommentListener;
    }

    @SuppressLint("UseSparseArrays")
    @Override
    protected void convert(BaseViewHolder holder, VideoCommentBean videoCommentBean) {
        // indexOf gives the index of the first equal element, or -1 if the bean is not in mData.
        // Every listener below captures this value.
        int position = mData.indexOf(videoCommentBean);
        Glide.with(mActivity)
                .load(videoCommentBean.getAvatar())
                .transform(new CircleCrop())
                .error(R.drawable.icon_head_portrait)
                .into(holder.getImageView(R.id.iv_user_avatar));
        holder.getTextView(R.id.tv_comment_user).setText(videoCommentBean.getRealName());
        holder.getTextView(R.id.tv_comment_time).setText(DateUtils.formatRelativeTime(videoCommentBean.getCtime()));
        holder.getTextView(R.id.tv_comment_content).setText(videoCommentBean.getComment());
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerView);
        // Each bind starts with an empty reply list. Replies appear only after a show-more load
        // adds them through addSecondaryData.
        List<VideoCommentBean> list = new ArrayList<>();
        JoinVideoSecondaryCommentAdapter adapter = new JoinVideoSecondaryCommentAdapter(mActivity, list);
        // Reply-row actions are tagged with this row's position and the secondary flag before
        // being passed up, so the later like result reaches this row's reply adapters.
        adapter.setOnSecondaryCommentListener(new JoinVideoSecondaryCommentAdapter.OnSecondaryCommentListener() {
            @Override
            public void onCommentSecondaryUser(long commentId, long userId, String realName) {
                mOperatePosition = position;
                mSecondaryOperate = true;
                onLevel1CommentListener.onCommentSecondaryUser(commentId, userId, realName);
            }

            @Override
            public void onSecondaryCommentLike(long commentId, int like) {
                mOperatePosition = position;
                mSecondaryOperate = true;
                onLevel1CommentListener.onSecondaryCommentLike(commentId, like);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
        // Recorded under the row position so that later results for this row can find the adapter.
        Map<Integer, JoinVideoSecondaryCommentAdapter> adapterMap = new HashMap<>();
        adapterMap.put(position, adapter);
        adapterList.add(adapterMap);

        TextView tvShowMore = holder.getTextView(R.id.tv_show_more);
        // Show-more is visible only when the comment reports at least one reply.
        tvShowMore.setVisibility(videoCommentBean.getComments() > 0 ? View.VISIBLE : View.GONE);
        tvShowMore.setOnClickListener(v -> {
            mOperatePosition = position;
            mSecondaryOperate = false;
            // The reply list is made visible before the request, so replies show as soon as
            // addSecondaryData adds them.
            recyclerView.setVisibility(View.VISIBLE);
            // getPageNoByPosition returns 0 for every position, so each tap requests page 0 with
            // pageSize 100.
            int pageNo = getPageNoByPosition(position);
            onLevel1CommentListener.onLoad(videoCommentBean.getId(), pageNo, pageSize);
        });
        Map<Integer, TextView> showMoreTextViewMap = new HashMap<>();
        showMoreTextViewMap.put(position, tvShowMore);
        showMoreTextList.add(showMoreTextViewMap);

        holder.getView(R.id.ll_click_item).setOnClickListener(v -> {
            mOperatePosition = position;
            mSecondaryOperate = false;
            onLevel1CommentListener.onCommentLevel1User(videoCommentBean.getId(), videoCommentBean.getRealName());
        });

        ImageView ivLike = holder.getImageView(R.id.iv_like);
        ivLike.setImageResource(videoCommentBean.getIsLike() == 1 ? R.drawable.icon_video_like : R.drawable.icon_comment_like_cancel);
        ivLike.setOnClickListener(v -> {
            mOperatePosition = position;
            mSecondaryOperate = false;
            // The current state is saved so that setCommentLikeSuccess knows which way to toggle.
            // The listener receives the target state: 0 to unlike, 1 to like.
            mLike = videoCommentBean.getIsLike();
            onLevel1CommentListener.onLevel1CommentLike(videoCommentBean.getId(), mLike == 1 ? 0 : 1);
        });
        Map<Integer, ImageView> likeImageMap = new HashMap<>();
        likeImageMap.put(position, ivLike);
        likeImageList.add(likeImageMap);

        TextView tvLikeCount = holder.getTextView(R.id.tv_like_count);
        tvLikeCount.setText(String.valueOf(videoCommentBean.getLikes()));
        Map<Integer, TextView> likeCountMap = new HashMap<>();
        likeCountMap.put(position, tvLikeCount);
        likeCountTextList.add(likeCountMap);
    }

    @SuppressLint("UseSparseArrays")
    private int getPageNoByPosition(int position) {
        return 0;
    }

    /**
     * Each method is called after mOperatePosition and mSecondaryOperate have been set. The caller
     * sends its results back through addSecondaryData or setCommentLikeSuccess.
     */
    public interface OnLevel1CommentListener {
        void onCommentLevel1User(long commentId, String realName);

        void onCommentSecondaryUser(long commentId, long userId, String realName);

        void onLevel1CommentLike(long commentId, int like);

        void onSecondaryCommentLike(long commentId, int like);

        void onLoad(long commentId, int pageNo, int pageSize);
    }
}
