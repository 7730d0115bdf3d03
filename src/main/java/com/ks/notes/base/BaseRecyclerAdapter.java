/*
 * Turns the item list, an empty-view message and a three-valued paging state into the rows
 * RecyclerView sees: the data rows, then at most one footer. Subclasses give a layout and bind
 * each data row. The adapter attaches item clicks and, when it binds the last data row, asks
 * OnLoadMoreListener for one page. The loading and failure flags then block further requests until
 * loadMoreSuccess, loadMoreFailed or enableLoadMore clears them.
 */
package com.ks.notes.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ks.notes.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter with one trailing row for the empty view and the load-more state. While an empty
 * or error message is set, that row shows it alone; otherwise, below some data, "no more data"
 * once paging has ended, or, with load-more on and at least the preload count of rows, loading or
 * the failure message (a tap retries). More is asked for when the last row is bound, once the list
 * holds at least the preload count.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    private static final int TYPE_FOOTER = -1000;

    protected final Context mContext;
    protected List<T> mData;
    private OnItemClickListener onItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    private int preloadCount;
    /** true: more may come; null: no more; false: off. */
    private Boolean loadMore = false;
    /**
     * Set when a page is requested and cleared by each of the calls that report back, so binding
     * the last row again in the meantime requests nothing.
     */
    private boolean loading;
    /**
     * Null unless the last page failed; while it is set, the footer shows it and waits for a tap
     * instead of loading again.
     */
    private String failure;
    /**
     * Null hides the message row; any other value, even an empty one, replaces all the data rows.
     */
    private String emptyMessage;

    public BaseRecyclerAdapter(Context context, List<T> list) {
        mContext = context;
        mData = own(list);
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract void bindData(BaseRecyclerViewHolder holder, int position, T item);

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> list) {
        mData = own(list);
        notifyDataSetChanged();
    }

    /** The caller's list itself where it can grow, so that the caller's changes show; else a copy. */
    private static <T> List<T> own(List<T> list) {
        if (list instanceof ArrayList) return list;
        return list == null ? new ArrayList<T>() : new ArrayList<>(list);
    }

    public void addMoreData(List<T> list) {
        int start = mData.size();
        mData.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void add(int index, T item) {
        mData.add(index, item);
        notifyItemInserted(index);
    }

    public void delete(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows that moved up, so bindData sees their new positions; with 5 rows and no
        // footer, deleting row 2 rebinds positions 2 and 3.
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    public void showEmptyView(boolean show, String message) {
        emptyMessage = show ? (message == null ? "" : message) : null;
        notifyDataSetChanged();
    }

    /**
     * Also drops a pending load or failure; passing null ends paging and puts the no-more-data row
     * under any data.
     */
    public void enableLoadMore(Boolean enable) {
        loadMore = enable;
        loading = false;
        failure = null;
        notifyDataSetChanged();
    }

    public void loadMoreSuccess() {
        loading = false;
        failure = null;
    }

    public void loadMoreFailed(String msg) {
        loading = false;
        // A null message is stored as an empty one, because only a non-null failure marks the
        // failed state.
        failure = msg == null ? "" : msg;
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(int preloadCount, OnLoadMoreListener listener) {
        this.preloadCount = preloadCount;
        onLoadMoreListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private boolean hasFooter() {
        // With load-more on, 20 rows and a preload count of 20, the footer shows and the count is
        // 21; with 10 rows and nothing loading or failed, it is hidden and the count is 10. With
        // no data, only a set message brings the footer.
        return emptyMessage != null || (!mData.isEmpty() && (loadMore == null
                || (Boolean.TRUE.equals(loadMore) && (loading || failure != null || mData.size() >= preloadCount))));
    }

    /** The data rows shown: none while a message is set. */
    private int shownData() {
        return emptyMessage != null ? 0 : mData.size();
    }

    @Override
    public int getItemCount() {
        return shownData() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < shownData() ? 0 : TYPE_FOOTER;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setGravity(Gravity.CENTER);
            int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(padding, padding, padding, padding);
            return new BaseRecyclerViewHolder(footer);
        }
        return new BaseRecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerViewHolder holder, int position) {
        if (position >= shownData()) {
            // A position past the data whose view is not the footer TextView goes to bindData with
            // a null item, so subclasses must accept null there.
            if (holder.itemView instanceof TextView && getItemViewType(position) == TYPE_FOOTER) {
                bindFooter((TextView) holder.itemView);
            } else {
                bindData(holder, position, null);
            }
            return;
        }
        bindData(holder, position, mData.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because later inserts and deletes shift rows;
                // the size check stops a click on a stale row from reaching past the data.
                int at = holder.getAdapterPosition();
                if (onItemClickListener != null && at != RecyclerView.NO_POSITION && at < mData.size()) {
                    onItemClickListener.onItemClick(v, at);
                }
            }
        });
        // Only binding the last data row requests more, and only once: loading is set before the
        // request, and a failure blocks further requests until the footer is tapped.
        if (position == mData.size() - 1 && Boolean.TRUE.equals(loadMore) && !loading && failure == null
                && onLoadMoreListener != null && mData.size() >= preloadCount) {
            loading = true;
            // The listener runs after this bind returns, outside RecyclerView's bind pass, so it
            // does not add rows during that pass.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    onLoadMoreListener.loadMore();
                }
            });
        }
    }

    private void bindFooter(TextView footer) {
        // A recycled footer may still hold the retry listener from an earlier failure, so it is
        // cleared before each state is drawn.
        footer.setOnClickListener(null);
        if (emptyMessage != null) {
            footer.setText(emptyMessage);
        } else if (loadMore == null) {
            footer.setText(R.string.no_more_data);
        } else if (failure != null) {
            footer.setText(failure);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A retry clears the failure and draws the loading text straight onto this
                    // view before asking again, with no full notify.
                    failure = null;
                    loading = true;
                    bindFooter((TextView) v);
                    onLoadMoreListener.loadMore();
                }
            });
        } else {
            footer.setText(R.string.loading);
        }
    }
}
