package com.zalneto.wzmrecyclerview.HeaderAndFooter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a content adapter and puts fixed header views before its items and footer views after
 * them. Adapter positions run headers, then content, then footers; the content adapter's own
 * change notifications are passed on shifted by the header count. In a grid, headers and footers
 * take a whole row.
 */
public class HeaderAndFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // View types of headers and footers; the content adapter's own types are expected to be small
    // numbers, far from these.
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    /**
     * Header types run up from MIN_VALUE and footer types up from MIN_VALUE / 2. Each type is base
     * plus the view's index in its list, so onCreateViewHolder can find the view again by
     * subtracting the base.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    @SuppressWarnings("unchecked")
    public HeaderAndFooterAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        this.adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        // Registered once for this wrapper's life. Forwarded ranges are shifted by the header
        // count at the time the notification arrives.
        this.adapter.registerAdapterDataObserver(new ForwardingObserver());
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // The new header takes the last header position, still before all content.
        notifyItemInserted(headers.size() - 1);
    }

    public void addFooterView(View view) {
        footers.add(view);
        // getItemCount already counts the new footer, so it sits at the last position.
        notifyItemInserted(getItemCount() - 1);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // Rebinds every item so bindClick reaches holders that are already on screen.
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    public int getContentCount() {
        return adapter.getItemCount();
    }

    private boolean isFixed(int position) {
        // True for header and footer positions. Binding and the grid span lookup treat these apart
        // from content.
        return position < getHeaderCount() || position >= getHeaderCount() + getContentCount();
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getContentCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            // Header 2 gets type MIN_VALUE + 2, which onCreateViewHolder maps back to
            // headers.get(2).
            return TYPE_HEADER + position;
        }
        int contentPosition = position - getHeaderCount();
        if (contentPosition < getContentCount()) {
            return adapter.getItemViewType(contentPosition);
        }
        // With 3 content items, the first footer is at content position 3 and gets TYPE_FOOTER +
        // 0.
        return TYPE_FOOTER + contentPosition - getContentCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + getHeaderCount()) {
            return new FixedViewHolder(headers.get(viewType - TYPE_HEADER));
        }
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + getFooterCount()) {
            return new FixedViewHolder(footers.get(viewType - TYPE_FOOTER));
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isFixed(position)) {
            // Header and footer views are shown as given and never rebound or given the click
            // listener.
            return;
        }
        adapter.onBindViewHolder(holder, position - getHeaderCount());
        bindClick(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (isFixed(position)) {
            return;
        }
        adapter.onBindViewHolder(holder, position - getHeaderCount(), payloads);
        bindClick(holder);
    }

    // Only set when a listener is given, so a content adapter's own click handling stays otherwise.
    private void bindClick(final RecyclerView.ViewHolder holder) {
        if (onItemClickListener == null) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so inserts and removals after binding don't
                // shift it. A holder no longer in the adapter gives a negative value and the click
                // is dropped.
                int contentPosition = holder.getAdapterPosition() - getHeaderCount();
                if (onItemClickListener != null && contentPosition >= 0 && contentPosition < getContentCount()) {
                    onItemClickListener.OnItemClick(contentPosition);
                }
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Fixed holders were made here, not by the content adapter, so it is not told about them.
        if (!(holder instanceof FixedViewHolder)) {
            adapter.onViewRecycled(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The content adapter is told first, so a span lookup it sets on attach is the one wrapped
        // below.
        adapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup contentLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFixed(position)) {
                        // A header or footer fills a whole row. Content positions are shifted back
                        // to content numbering before the content lookup is asked.
                        return gridLayoutManager.getSpanCount();
                    }
                    return contentLookup.getSpanSize(position - getHeaderCount());
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        adapter.onDetachedFromRecyclerView(recyclerView);
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class ForwardingObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // With 2 headers, content item 0 is wrapper position 2.
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A moved range can't be sent as one notifyItemMoved, so any move of more than one
            // item rebinds everything.
            if (itemCount == 1) {
                notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
            } else {
                notifyDataSetChanged();
            }
        }
    }
}
