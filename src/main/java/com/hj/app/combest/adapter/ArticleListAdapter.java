/*
 * Shows articles in a RecyclerView with three row layouts, chosen by each article's thumbnail
 * display type. getItemViewType reports that type, onCreateViewHolder inflates the matching layout
 * and holder, and onBindViewHolder fills in the title, relative time and read count. Read articles
 * get the text_read title color. The list passed to the constructor is kept as is, not copied, so
 * addData, clear and getData all work directly on the caller's list. Each insert or removal is
 * announced to the RecyclerView one item at a time.
 */
package com.hj.app.combest.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.hj.app.combest.R;
import com.hj.app.combest.biz.news.bean.ArticleBean;
import com.hj.app.combest.util.DateUtils;

import java.util.Iterator;
import java.util.List;

public class ArticleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mActivity;
    private List<ArticleBean> list;
    /**
     * Title color for read articles, resolved once here instead of on every bind.
     */
    private int color;

    public ArticleListAdapter(Activity activity, List<ArticleBean> data) {
        mActivity = activity;
        list = data;
        Resources resources = mActivity.getResources();
        color = resources.getColor(R.color.text_read);
    }


    /**
     * Inserts the batch at the top of the list.
     */
    public void addData(List<ArticleBean> data) {
        addData(0, data);
    }

    /**
     * Each item goes in at the same index, so the batch lands in reverse order. Adding [A, B] at 0
     * to [X] gives B, A, X. Null or empty input does nothing. The position must be between 0 and
     * the current size, or List.add throws. The notifyItemInserted per item keeps the RecyclerView
     * in step with every single insert.
     */
    public void addData(int position, List<ArticleBean> data) {
        if (data == null || data.size() <= 0) {
            return;
        }
        for (ArticleBean item : data) {
            list.add(position, item);
            notifyItemInserted(position);
        }
    }

    /**
     * Removes items one by one through the iterator so that each removal can be announced. The
     * item taken next is always at the head of what remains, so indexOf returns 0 and every
     * notification reports position 0.
     */
    public void clear() {
        Iterator<ArticleBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            ArticleBean item = iterator.next();
            int position = list.indexOf(item);
            iterator.remove();
            notifyItemRemoved(position);
        }
    }

    /**
     * Returns the backing list itself. Changes made through it are not announced to the
     * RecyclerView unless the caller notifies it.
     */
    public List<ArticleBean> getData() {
        return list;
    }

    public ArticleBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * onCreateViewHolder turns this value into a layout, and onBindViewHolder branches on the
     * holder class that results.
     */
    @Override
    public int getItemViewType(int position) {
        // 0 无图    1 小图   2 大图
        int thumbShowType = list.get(position).getThumbShowType();
        return thumbShowType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read state is looked up once and applied by whichever branch matches the holder.
        boolean isRead = list.get(position).isRead();
        // Branches on the holder's class, so each branch touches only the views its layout
        // provides.
        if (holder instanceof NoThumbVIewHolder) {
            ArticleBean item = list.get(position);
            NoThumbVIewHolder noThumbVIewHolder = (NoThumbVIewHolder) holder;
            noThumbVIewHolder.tv_title.setText(item.getTitle());
            if (isRead) {
                noThumbVIewHolder.tv_title.setTextColor(color);
            } else {
                noThumbVIewHolder.tv_title.setTextColor(0xff000000);
            }
            // The add time is shown relative to now. The read count is followed by the localized
            // read label.
            noThumbVIewHolder.tv_time.setText(DateUtils.formatRelativeTime(item.getAddTime()));
            noThumbVIewHolder.tv_readNum.setText(item.getReadNum() + mActivity.getString(R.string.read));
        } else if (holder instanceof SmallThumbVIewHolder) {
            ArticleBean item = list.get(position);
            SmallThumbVIewHolder smallThumbVIewHolder = (SmallThumbVIewHolder) holder;
            smallThumbVIewHolder.tv_title.setText(item.getTitle());
            if (isRead) {
                smallThumbVIewHolder.tv_title.setTextColor(color);
            } else {
                smallThumbVIewHolder.tv_title.setTextColor(0xff000000);
            }
            smallThumbVIewHolder.tv_time.setText(DateUtils.formatRelativeTime(item.getAddTime()));
            smallThumbVIewHolder.tv_readNum.setText(item.getReadNum() + mActivity.getString(R.string.read));
            // The article last loaded into this ImageView is kept in a tag under R.id.iv_thumb.
            // Glide is asked again only when a recycled view is bound to an article that is not
            // equal to that tag, so rebinding the same article does not reload its image.
            if (!list.get(position).equals(smallThumbVIewHolder.iv_thumb.getTag(R.id.iv_thumb))) {
                Glide.with(mActivity).load(item.getThumb()).into(smallThumbVIewHolder.iv_thumb);
                smallThumbVIewHolder.iv_thumb.setTag(R.id.iv_thumb, list.get(position));
            }
        } else if (holder instanceof LargeThumbVIewHolder) {
            ArticleBean item = list.get(position);
            LargeThumbVIewHolder largeThumbVIewHolder = (LargeThumbVIewHolder) holder;
            largeThumbVIewHolder.tv_title.setText(item.getTitle());
            if (isRead) {
                largeThumbVIewHolder.tv_title.setTextColor(color);
            } else {
                largeThumbVIewHolder.tv_title.setTextColor(0xff000000);
            }
            largeThumbVIewHolder.tv_time.setText(DateUtils.formatRelativeTime(item.getAddTime()));
            largeThumbVIewHolder.tv_readNum.setText(item.getReadNum() + mActivity.getString(R.string.read));
            // Same tag check as in the small-thumbnail branch, applied to the large image view.
            if (!list.get(position).equals(largeThumbVIewHolder.iv_thumb.getTag(R.id.iv_thumb))) {
                Glide.with(mActivity).load(item.getThumb()).into(largeThumbVIewHolder.iv_thumb);
                largeThumbVIewHolder.iv_thumb.setTag(R.id.iv_thumb, list.get(position));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建视图，将布局加载进来
        RecyclerView.ViewHolder holder;
        // These values must match what getItemViewType returns. Any other value leaves the holder
        // null.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_image_no, parent, false);
            holder = new NoThumbVIewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_image_small, parent, false);
            holder = new SmallThumbVIewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_image_large, parent, false);
            holder = new LargeThumbVIewHolder(view);
        } else {
            holder = null;
        }
        return holder;
    }

    /**
     * Views of the large-thumbnail row, looked up once at creation so binding does not search the
     * view tree again.
     */
    private class LargeThumbVIewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_time;
        private ImageView iv_thumb;
        private TextView tv_readNum;

        private LargeThumbVIewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_thumb = itemView.findViewById(R.id.iv_thumb);
            tv_readNum = itemView.findViewById(R.id.tv_readNum);
        }
    }

    private class SmallThumbVIewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_time;
        private ImageView iv_thumb;
        private TextView tv_readNum;

        private SmallThumbVIewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_thumb = itemView.findViewById(R.id.iv_thumb);
            tv_readNum = itemView.findViewById(R.id.tv_readNum);
        }
    }

    /**
     * The no-image layout has no thumbnail view, so this holder keeps only the three text views.
     */
    private class NoThumbVIewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_readNum;

        private NoThumbVIewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_readNum = itemView.findViewById(R.id.tv_readNum);
        }
    }
}
