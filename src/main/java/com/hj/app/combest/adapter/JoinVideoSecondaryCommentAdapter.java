/*
 * Shows the replies under one top-level comment, using the same row layout as the outer list. A
 * tap on a reply row or its like icon records that reply's position, plus its current like state
 * for likes, and then calls the OnSecondaryCommentListener. The outer comment adapter forwards
 * these calls and later calls setCommentLikeSuccess, which applies the toggle at the saved
 * position and redraws the list.
 */
package com.hj.app.combest.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.hj.app.combest.R;
import com.hj.app.combest.adapter.base.BaseViewHolder;
import com.hj.app.combest.adapter.base.SimpleAdapter;
import com.hj.app.combest.biz.join.bean.VideoCommentBean;
import com.hj.app.combest.util.DateUtils;

import java.util.List;

public class JoinVideoSecondaryCommentAdapter extends SimpleAdapter<VideoCommentBean> {
    private Activity mActivity;
    private static final int layoutResId = R.layout.item_video_comment;
    private List<VideoCommentBean> mData;
    private OnSecondaryCommentListener onSecondaryCommentListener;
    /**
     * Position of the last tapped reply, read by setCommentLikeSuccess.
     */
    private int mOperatePosition;
    private int mLike;

    JoinVideoSecondaryCommentAdapter(Activity activity, List<VideoCommentBean> list) {
        super(activity, layoutResId, list);
        mActivity = activity;
        mData = list;
    }

    /**
     * Toggles the saved reply based on mLike. If it is 1, the reply becomes unliked with the count
     * lowered but not below 0. Otherwise it becomes liked with the count plus one (2 becomes 3).
     * The full redraw then shows the new icon and count.
     */
    void setCommentLikeSuccess() {
        VideoCommentBean dataBean = getItem(mOperatePosition);
        int likeCount = dataBean.getLikes();
        if (mLike == 1) {
            dataBean.setIsLike(0);
            dataBean.setLikes(likeCount > 0 ? (likeCount - 1) : 0);
        } else {
            dataBean.setIsLike(1);
            dataBean.setLikes(likeCount + 1);
        }
        notifyDataSetChanged();
    }

    void setOnSecondaryCommentListener(OnSecondaryCommentListener onSecondaryCommentListener) {
        this.onSecondaryCommentListener = onSecondaryCommentListener;
    }

    @SuppressLint({"UseSparseArrays", "SetTextI18n"})
    @Override
    protected void convert(BaseViewHolder holder, VideoCommentBean videoCommentBean) {
        // indexOf gives the first equal bean's index, or -1 if the bean is not in mData. Both
        // click handlers capture this index.
        int position = mData.indexOf(videoCommentBean);
        Glide.with(mActivity)
                .load(videoCommentBean.getAvatar())
                .transform(new CircleCrop())
                .error(R.drawable.icon_head_portrait)
                .into(holder.getImageView(R.id.iv_user_avatar));
        holder.getTextView(R.id.tv_comment_user).setText(videoCommentBean.getRealName());
        holder.getTextView(R.id.tv_comment_time).setText(DateUtils.formatRelativeTime(videoCommentBean.getCtime()));
        // A reply to a named user is prefixed with 回复 and that name. With no reply name, the
        // comment text is shown on its own.
        if (TextUtils.isEmpty(videoCommentBean.getReplyRealName())) {
            holder.getTextView(R.id.tv_comment_content).setText(videoCommentBean.getComment());
        } else {
            holder.getTextView(R.id.tv_comment_content).setText("回复 " + videoCommentBean.getReplyRealName() + "：" + videoCommentBean.getComment());
        }

        holder.getView(R.id.ll_click_item).setOnClickListener(v -> {
            mOperatePosition = position;
            onSecondaryCommentListener.onCommentSecondaryUser(videoCommentBean.getId(), videoCommentBean.getUserId(), videoCommentBean.getRealName());
        });

        ImageView imageView = holder.getImageView(R.id.iv_like);
        imageView.setImageResource(videoCommentBean.getIsLike() == 1 ? R.drawable.icon_video_like : R.drawable.icon_comment_like_cancel);
        imageView.setOnClickListener(v -> {
            mOperatePosition = position;
            // Saved before the request so the later success call toggles from this state. The
            // listener receives the opposite value, 0 or 1.
            mLike = videoCommentBean.getIsLike();
            onSecondaryCommentListener.onSecondaryCommentLike(videoCommentBean.getId(), mLike == 1 ? 0 : 1);
        });
        holder.getTextView(R.id.tv_like_count).setText(String.valueOf(videoCommentBean.getLikes()));
    }

    public interface OnSecondaryCommentListener {
        void onCommentSecondaryUser(long commentId, long replyUserId, String realName);

        void onSecondaryCommentLike(long commentId, int like);
    }
}
