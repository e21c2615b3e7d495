/*
 * Shows a video's comments as one flat RecyclerView list in which top-level comments, their
 * replies and the control rows (load more replies, load more top-level comments, hide replies) are
 * all VideoCommentBean entries told apart by a type code. Pages of data enter through addData,
 * which places them according to whether a reply page or a top-level page was requested. Row
 * clicks record the row index in mOperatePosition, set the reply flag when replies are requested,
 * and hand the request to MultiCommentControlListener. The host is expected to answer with addData
 * or setLikeSuccess, which read that shared state, before another click overwrites it. Page
 * numbers for both levels are worked out from the rows already in the list.
 */
package com.hj.app.combest.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.hj.app.combest.R;
import com.hj.app.combest.biz.join.bean.VideoCommentBean;
import com.hj.app.combest.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Description：多条评论适配器
 */

public class MultiCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order; each row's type code decides its layout and holder, and control rows
     * are beans that carry only a type.
     */
    private List<VideoCommentBean> list = new ArrayList<>();

    /**
     * 操作的位置
     */
    private int mOperatePosition = 0;
    /**
     * 是否正在加载次级评论
     */
    private boolean mLoadSecondaryComment = false;

    /**
     * 每页数量
     */
    private int mPageSize = 10;

    /**
     * 点赞的状态
     */
    private int mCurrentIsLike;

    private Activity mActivity;

    /**
     * The first page goes through addData like any later one, so the supplied list is reversed in
     * place and isLastPage decides whether the top-level load-more row is added.
     */
    public MultiCommentAdapter(Activity activity, List<VideoCommentBean> list, boolean isLastPage) {
        this.mActivity = activity;
        addData(list, isLastPage);
    }

    public List<VideoCommentBean> getData() {
        return list;
    }

    public VideoCommentBean getItem(int position) {
        return list.get(position);
    }

    /**
     * Reverses newList in place, so the caller's list is modified, then inserts every item at one
     * fixed index, which puts the page back in its original order ahead of whatever row sat at
     * that index. A null list returns at once and leaves mLoadSecondaryComment unchanged.
     */
    public void addData(List<VideoCommentBean> newList, boolean isLastPage) {
        if (null == newList)
            return;

        //将新数据变为逆序显示，方便数据插入
        Collections.reverse(newList);

        // 如果是加载次级评论，则添加到指定位置
        if (mLoadSecondaryComment) {
            // 将新的数据添加到指定的位置
            for (VideoCommentBean videoCommentBean : newList) {
                // Example: page [a,b,c] is reversed to [c,b,a], and inserting each at the clicked
                // load-more row p gives a,b,c at p..p+2, pushing the load-more row to p+3.
                videoCommentBean.setType(SECONDARY_COMMENT);
                list.add(mOperatePosition, videoCommentBean);
                notifyItemInserted(mOperatePosition);
            }
            // 如果是最后一页，删除加载更多，并且添加隐藏按钮
            if (isLastPage) {
                // p plus the page size is where the load-more row now sits; on the last page it is
                // replaced by a hide-replies row in the same place.
                removeSecondaryLoadMoreItem(mOperatePosition + newList.size());
                insertHideSecondaryItem(mOperatePosition + newList.size());
            }
        } else if (list.size() == 0) {
            // 之前没有评论，需要插入查看更多和数据
            if (!isLastPage) {
                // Inserted first, so the comments added at 0 below push it to the end.
                insertFirstLoadMoreItem();
            }
            // Each load-more-replies row goes in at 0 just before its comment, so the comment
            // lands above it: for [a,b] where a has replies, the result is a, a's load-more row,
            // b, then the top-level load-more row if one was added.
            for (VideoCommentBean videoCommentBean : newList) {
                // 如果存在次级评论，则添加查看更多按钮
                if (videoCommentBean.getComments() > 0) {
                    insertSecondaryLoadMoreItem(0);
                }
                videoCommentBean.setType(FIRST_COMMENT);
                list.add(0, videoCommentBean);
                notifyItemInserted(0);
            }
        } else {//已经存在评论，从上一页最后一条评论开始添加
            // Top-level pages go just above the trailing load-more row when there is one,
            // otherwise at the end of the list.
            boolean hasLoadMore = list.get(list.size() - 1).getType() == LOAD_MORE_FIRST_COMMENT;
            //设置操作位置
            mOperatePosition = hasLoadMore ? list.size() - 1 : list.size();
            for (VideoCommentBean videoCommentBean : newList) {
                // 如果存在次级评论，则添加查看更多按钮
                if (videoCommentBean.getComments() > 0) {
                    insertSecondaryLoadMoreItem(mOperatePosition);
                }
                videoCommentBean.setType(FIRST_COMMENT);
                list.add(mOperatePosition, videoCommentBean);
                notifyItemInserted(mOperatePosition);
            }
            // The trailing load-more row is dropped only once the final page has arrived.
            if (hasLoadMore && isLastPage) {
                removeFirstLoadMoreItem();
            }
        }
        // Rebinds every row after the per-row notifications, so the positions captured by click
        // listeners follow the shifted indexes.
        notifyDataSetChanged();
        //重置加载次级评论的标识符
        mLoadSecondaryComment = false;
    }

    public void clear() {
        // Removes rows one at a time through the iterator, announcing each removal at the index
        // indexOf found just before it was taken out.
        Iterator<VideoCommentBean> it = list.iterator();
        while (it.hasNext()) {
            VideoCommentBean videoCommentBean = it.next();
            int position = list.indexOf(videoCommentBean);
            it.remove();
            notifyItemRemoved(position);
        }
    }

    /**
     * 计算第一级评论的页面
     */
    public int getFirstCommentPageNo() {
        int firstCommentNumber = 0;
        // 计算所有的第一级评论数量，然后根据pagesize分页
        for (VideoCommentBean videoCommentBean : list) {
            if (videoCommentBean.getType() == FIRST_COMMENT) {
                firstCommentNumber++;
            }
        }
        // Integer division: 20 top-level rows with page size 10 give 2, and 15 give 1, so a partly
        // filled page yields the same number again.
        return firstCommentNumber / mPageSize;

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type code doubles as the view type and matches the constants below.
        return list.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FIRST_COMMENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_level1, parent, false);
            return new FirstCommentViewHolder(view);
        } else if (viewType == SECONDARY_COMMENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_level2, parent, false);
            return new SecondaryCommentViewHolder(view);
        } else if (viewType == LOAD_MORE_SECONDARY_COMMENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_level3, parent, false);
            return new LoadMoreSecondaryCommentViewHolder(view);
        } else if (viewType == LOAD_MORE_FIRST_COMMENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_level4, parent, false);
            return new LoadMoreFirstCommentViewHolder(view);
        } else if (viewType == HIDE_SECONDARY_COMMENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_level5, parent, false);
            return new HideSecondaryCommentViewHolder(view);
        } else {
            // Any other type code gets no holder.
            return null;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Click listeners capture the position at bind time, so they depend on rows being rebound
        // after inserts and removals.
        if (holder instanceof FirstCommentViewHolder) {
            VideoCommentBean videoCommentBean = list.get(position);
            Glide.with(mActivity).load(videoCommentBean.getAvatar())
                    .transform(new CircleCrop())
                    .error(R.drawable.icon_head_portrait)
                    .into(((FirstCommentViewHolder) holder).iv_user_avatar);
            ((FirstCommentViewHolder) holder).tv_comment_user.setText(videoCommentBean.getRealName());
            ((FirstCommentViewHolder) holder).tv_comment_time.setText(DateUtils.formatRelativeTime(videoCommentBean.getCtime()));

            ((FirstCommentViewHolder) holder).tv_comment_content.setText(videoCommentBean.getComment());

            ((FirstCommentViewHolder) holder).iv_like.setImageResource(videoCommentBean.getIsLike() == 1 ? R.drawable.icon_video_like : R.drawable.icon_comment_like_cancel);
            ((FirstCommentViewHolder) holder).iv_like.setOnClickListener(v -> {

                // 保存点赞的位置
                mOperatePosition = position;
                // The current state is saved so the request asks for the opposite (1 becomes 0,
                // anything else becomes 1) and setLikeSuccess can flip the same saved value once
                // the host confirms.
                mCurrentIsLike = videoCommentBean.getIsLike();

                if (null != multiCommentControlListener) {
                    multiCommentControlListener.onCommentLike(videoCommentBean.getId(), mCurrentIsLike == 1 ? 0 : 1);
                }
            });

            ((FirstCommentViewHolder) holder).tv_like_count.setText(String.valueOf(videoCommentBean.getLikes()));

            ((FirstCommentViewHolder) holder).ll_click_item.setOnClickListener(v -> {
                // Tapping the row body starts a reply addressed to this comment's id and author
                // name.
                mOperatePosition = position;
                if (null != multiCommentControlListener) {
                    multiCommentControlListener.onWriteComment(videoCommentBean.getId(), videoCommentBean.getRealName());
                }
            });
        } else if (holder instanceof SecondaryCommentViewHolder) {
            VideoCommentBean videoCommentBean = list.get(position);
            Glide.with(mActivity).load(videoCommentBean.getAvatar())
                    .transform(new CircleCrop())
                    .error(R.drawable.icon_head_portrait)
                    .into(((SecondaryCommentViewHolder) holder).iv_user_avatar);
            ((SecondaryCommentViewHolder) holder).tv_comment_user.setText(videoCommentBean.getRealName());
            ((SecondaryCommentViewHolder) holder).tv_comment_time.setText(DateUtils.formatRelativeTime(videoCommentBean.getCtime()));

            // Replies that name a target user get a "回复 name：" prefix before the text; others show
            // the text alone.
            if (TextUtils.isEmpty(videoCommentBean.getReplyRealName())) {
                ((SecondaryCommentViewHolder) holder).tv_comment_content.setText(videoCommentBean.getComment());
            } else {
                ((SecondaryCommentViewHolder) holder).tv_comment_content.setText("回复 " + videoCommentBean.getReplyRealName() + "：" + videoCommentBean.getComment());
            }
            ((SecondaryCommentViewHolder) holder).iv_like.setImageResource(videoCommentBean.getIsLike() == 1 ? R.drawable.icon_video_like : R.drawable.icon_comment_like_cancel);
            ((SecondaryCommentViewHolder) holder).iv_like.setOnClickListener(v -> {

                // 保存点赞的位置
                mOperatePosition = position;
                mCurrentIsLike = videoCommentBean.getIsLike();

                if (null != multiCommentControlListener) {
                    multiCommentControlListener.onCommentLike(videoCommentBean.getId(), mCurrentIsLike == 1 ? 0 : 1);
                }
            });

            ((SecondaryCommentViewHolder) holder).tv_like_count.setText(String.valueOf(videoCommentBean.getLikes()));

            ((SecondaryCommentViewHolder) holder).ll_click_item.setOnClickListener(v -> {
                mOperatePosition = position;
                if (null != multiCommentControlListener) {
                    multiCommentControlListener.onWriteComment(videoCommentBean.getId(), videoCommentBean.getRealName());
                }
            });
        } else if (holder instanceof LoadMoreSecondaryCommentViewHolder) {
            ((LoadMoreSecondaryCommentViewHolder) holder).ll_show_more.setOnClickListener(v -> {
                // The clicked row index becomes the insertion point addData uses for the requested
                // reply page, and the flag routes that page to the reply branch.
                mOperatePosition = position;
                mLoadSecondaryComment = true;
                // 查找原始评论所在的位置
                int firstCommentPosition = getFirstCommentPosition(position);
                //二级评论的第一页计算
                VideoCommentBean videoCommentBean = getItem(firstCommentPosition);

                if (null != multiCommentControlListener) {
                    // Example: a parent at 4 with no replies yet shown and the load-more row at 5
                    // asks for page 0; after ten replies the row sits at 15, and (15 - 4 - 1) / 10
                    // asks for page 1.
                    multiCommentControlListener.onLoadSecondaryComment(videoCommentBean.getId(), getSecondaryPageNo(firstCommentPosition, position), mPageSize);
                }
            });
        } else if (holder instanceof LoadMoreFirstCommentViewHolder) {
            ((LoadMoreFirstCommentViewHolder) holder).tv_show_more_comment.setOnClickListener(v -> {
                mOperatePosition = position;
                // Clears the reply flag so the next addData treats its page as top-level comments.
                mLoadSecondaryComment = false;
                if (null != multiCommentControlListener) {
                    multiCommentControlListener.onLoadFirstComment(getFirstCommentPageNo(), mPageSize);
                }
            });
        } else if (holder instanceof HideSecondaryCommentViewHolder) {
            ((HideSecondaryCommentViewHolder) holder).ll_hide.setOnClickListener(v -> {
                // 隐藏次级评论
                hideSecondaryComments(position);
            });

        }
    }

    /**
     * 设置点赞成功
     */
    public void setLikeSuccess(int likeCount) {
        //设置当前的状态
        VideoCommentBean videoCommentBean = getItem(mOperatePosition);
        // Writes the flipped state saved at click time and the given count into the row last
        // recorded in mOperatePosition, so it must come before another click moves that index.
        videoCommentBean.setIsLike(mCurrentIsLike == 1 ? 0 : 1);
        videoCommentBean.setLikes(likeCount);
        //设置视图刷新
        notifyItemChanged(mOperatePosition);
    }

    /**
     * 找到指定位置之前最近的第一级评论所在的位置
     */
    private int getFirstCommentPosition(int position) {
        // Keeps the last top-level row found before position, which is the parent of a reply or
        // control row; when none precedes it, 0 is returned.
        int firstCommentPosition = 0;
        for (int cursor = 0; cursor < position; cursor++) {
            if (list.get(cursor).getType() == FIRST_COMMENT) {
                firstCommentPosition = cursor;
            }
        }
        return firstCommentPosition;
    }

    /**
     * 计算次级评论的页码
     */
    private int getSecondaryPageNo(int fistCommentPosition, int position) {
        // Rows between the parent and the load-more row are the replies already shown, so dividing
        // their count by the page size gives the next page.
        return (position - fistCommentPosition - 1) / mPageSize;
    }

    private MultiCommentControlListener multiCommentControlListener;

    public void setMultiCommentControlListener(MultiCommentControlListener videoCommentControlListener) {
        // Every callback site checks for null, so clicks without a listener only update the
        // adapter's saved state.
        this.multiCommentControlListener = videoCommentControlListener;
    }

    /**
     * 在列表开头插入加载更多第一级评论的按钮
     */
    private void insertFirstLoadMoreItem() {
        VideoCommentBean videoCommentBean = new VideoCommentBean();
        videoCommentBean.setType(LOAD_MORE_FIRST_COMMENT);
        list.add(0, videoCommentBean);
        notifyItemInserted(0);
    }

    /**
     * 移除加载更多第一级评论的按钮
     */
    private void removeFirstLoadMoreItem() {
        // Removes the last row without checking its type; addData calls it only after confirming
        // that row is the top-level load-more row.
        int position = list.size() - 1;
        list.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 隐藏次级评论
     */
    private void hideSecondaryComments(int position) {
        //往前count位置删除，先从大的开始移除，避免数组下标问题
        int firstCommentPosition = getFirstCommentPosition(position);
        // Walks from the hide row down to the first reply so each removal leaves lower indexes
        // unchanged; for a parent at 4, replies at 5 to 14 and the hide row at 15, rows 15 through
        // 5 are removed.
        for (int i = position; i > firstCommentPosition; i--) {
            list.remove(i);
            notifyItemRemoved(i);
        }
        //移除后，firstCommentPosition + 1，是需要加载更多第二级评论的位置
        insertSecondaryLoadMoreItem(firstCommentPosition + 1);
        // The reply section collapses back to one load-more row under the parent, so its next
        // reply request starts again at page 0.
        notifyDataSetChanged();
    }

    /**
     * 插入加载更多按钮
     */
    private void insertSecondaryLoadMoreItem(int position) {
        // Control rows are new beans with only the type code set, so they carry no id or text.
        VideoCommentBean videoCommentBean = new VideoCommentBean();
        videoCommentBean.setType(LOAD_MORE_SECONDARY_COMMENT);
        list.add(position, videoCommentBean);
        notifyItemInserted(position);
    }

    /**
     * 移除加载更多按钮
     */
    private void removeSecondaryLoadMoreItem(int position) {
        list.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * 插入隐藏按钮
     */
    private void insertHideSecondaryItem(int position) {
        VideoCommentBean videoCommentBean = new VideoCommentBean();
        videoCommentBean.setType(HIDE_SECONDARY_COMMENT);
        list.add(position, videoCommentBean);
        notifyItemInserted(position);
    }


    /**
     * Type codes stored on each bean and returned as view types; each selects one item layout in
     * onCreateViewHolder.
     */
    final static int FIRST_COMMENT = 0;//第一级评论（父评论）
    final static int SECONDARY_COMMENT = 1;//二级评论（子节点）
    final static int LOAD_MORE_SECONDARY_COMMENT = 2;//加载更多子节点
    final static int LOAD_MORE_FIRST_COMMENT = 3;//加载更多父节点
    final static int HIDE_SECONDARY_COMMENT = 4;//隐藏子节点

    /**
     * 第一级评论
     */
    private class FirstCommentViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_comment_user;
        private TextView tv_comment_time;
        private ImageView iv_user_avatar;
        private LinearLayout ll_click_item;
        private TextView tv_comment_content;
        private ImageView iv_like;
        private TextView tv_like_count;

        /**
         * Looks up the row's views once per holder so binding only sets their content.
         */
        private FirstCommentViewHolder(View view) {
            super(view);
            tv_comment_user = view.findViewById(R.id.tv_comment_user);
            tv_comment_time = view.findViewById(R.id.tv_comment_time);
            iv_user_avatar = view.findViewById(R.id.iv_user_avatar);
            ll_click_item = view.findViewById(R.id.ll_click_item);
            tv_comment_content = view.findViewById(R.id.tv_comment_content);
            iv_like = view.findViewById(R.id.iv_like);
            tv_like_count = view.findViewById(R.id.tv_like_count);
        }
    }


    /**
     * 第二级评论
     */
    private class SecondaryCommentViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_comment_user;
        private TextView tv_comment_time;
        private ImageView iv_user_avatar;
        private LinearLayout ll_click_item;
        private TextView tv_comment_content;
        private ImageView iv_like;
        private TextView tv_like_count;

        private SecondaryCommentViewHolder(View view) {
            super(view);
            tv_comment_user = view.findViewById(R.id.tv_comment_user);
            tv_comment_time = view.findViewById(R.id.tv_comment_time);
            iv_user_avatar = view.findViewById(R.id.iv_user_avatar);
            ll_click_item = view.findViewById(R.id.ll_click_item);
            tv_comment_content = view.findViewById(R.id.tv_comment_content);
            iv_like = view.findViewById(R.id.iv_like);
            tv_like_count = view.findViewById(R.id.tv_like_count);
        }
    }

    /**
     * 加载更多第二级评论
     */
    private class LoadMoreSecondaryCommentViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_show_more;

        private LoadMoreSecondaryCommentViewHolder(View view) {
            super(view);
            ll_show_more = view.findViewById(R.id.ll_show_more);
        }
    }

    /**
     * 加载更多第一级评论
     */
    private class LoadMoreFirstCommentViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_show_more_comment;

        private LoadMoreFirstCommentViewHolder(View view) {
            super(view);
            tv_show_more_comment = view.findViewById(R.id.tv_show_more_comment);
        }
    }

    /**
     * 隐藏第二级评论
     */
    private class HideSecondaryCommentViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_hide;

        private HideSecondaryCommentViewHolder(View view) {
            super(view);
            ll_hide = view.findViewById(R.id.ll_hide);
        }
    }


    /**
     * Callbacks fired by row clicks; the host performs the request and answers through addData or
     * setLikeSuccess.
     */
    public interface MultiCommentControlListener {

        void onLoadFirstComment(int pageNo, int pageSize);

        /**
         * id is the parent top-level comment's id, and pageNo comes from the count of replies
         * already shown.
         */
        void onLoadSecondaryComment(long id, int pageNo, int pageSize);

        /**
         * Receives the tapped comment's id and author name so the host can open a reply to it.
         */
        void onWriteComment(long id, String realName);

        /**
         * 点赞
         */
        void onCommentLike(long id, int isLike);

    }


}
