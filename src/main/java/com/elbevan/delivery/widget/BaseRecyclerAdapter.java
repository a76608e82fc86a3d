/*
 * Subclasses supply the view holders. This base keeps the backing list, wires itself into the
 * RecyclerView at construction, and turns clicks on bound views into RecycleItemClick calls with
 * the holder's position at click time. A null list counts as empty throughout, so getItemCount and
 * getItemData need no checks from callers.
 */
package com.elbevan.delivery.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base of the app's list adapters: holds the item list, attaches itself to its RecyclerView and
 * routes item clicks to a {@link RecycleItemClick}.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context mContext;
    protected final RecyclerView mRecyclerView;
    /**
     * May be null. It is shared with the caller, not copied.
     */
    protected List<T> mData;
    protected RecycleItemClick mItemClick;

    /**
     * Becomes the RecyclerView's adapter; a RecyclerView without a layout manager gets a vertical
     * LinearLayoutManager. data may be null (no items).
     */
    public BaseRecyclerAdapter(Context context, RecyclerView recyclerView, List<T> data) {
        mContext = context;
        mRecyclerView = recyclerView;
        mData = data;
        // Set before setAdapter, so the view never has an adapter without a layout manager; a
        // manager already set, such as a grid, is kept.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        recyclerView.setAdapter(this);
    }

    /**
     * Shows this list; the adapter keeps the very instance (see {@link #getData()}).
     */
    public void setData(List<T> data) {
        mData = data;
        // Rebinds every row. Later changes to the same list object show only after the next
        // notify.
        notifyDataSetChanged();
    }

    /**
     * The list last given, the same instance.
     */
    public List<T> getData() {
        return mData;
    }

    /**
     * The item at position, null when out of range.
     */
    public T getItemData(int position) {
        // E.g. with three items, positions 0 to 2 return items, while -1 and 3 return null.
        if (mData == null || position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    public void setItemClick(RecycleItemClick itemClick) {
        mItemClick = itemClick;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Routes clicks on view to the item click, with the holder's current position.
     */
    protected void bindItemClick(View view, RecyclerView.ViewHolder holder) {
        view.setOnClickListener(v -> {
            // Read at click time, not bind time, so the position stays right after rows above were
            // inserted or moved. The listener is also read at click time, so one set after binding
            // still receives clicks. NO_POSITION means the holder is being removed, and such
            // clicks are ignored.
            int position = holder.getBindingAdapterPosition();
            if (mItemClick != null && position != RecyclerView.NO_POSITION) {
                mItemClick.onItemClick(v, position);
            }
        });
    }
}
