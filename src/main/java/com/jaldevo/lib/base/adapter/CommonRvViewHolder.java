/*
 * Each holder lives as long as RecyclerView reuses its item view, so the id cache survives
 * rebinding. The first getView for an id searches itemView, and later calls return the cached
 * view.
 */
package com.jaldevo.lib.base.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView holder for CommonRvAdapter that caches the views looked up by id.
 */
public class CommonRvViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public CommonRvViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * The view with the given id inside the item (null when the item has none), typed as the
     * caller's variable.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // Ids that are not found are not cached, so each later call searches again.
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        // Unchecked cast: assigning to the wrong view type fails with ClassCastException at the
        // caller.
        return (T) view;
    }
}
