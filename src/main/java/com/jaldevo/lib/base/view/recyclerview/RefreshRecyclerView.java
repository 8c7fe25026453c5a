/*
 * Creates its LoadMoreRecyclerView in code and adds it as the only child, then forwards adapter,
 * layout manager and paging calls to it. The pull gesture and the spinner belong to
 * SwipeRefreshLayout itself. refreshComplete() resets both the spinner and the list's pending
 * next-page flag.
 */
package com.jaldevo.lib.base.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh list: a SwipeRefreshLayout around a {@link LoadMoreRecyclerView}. A pull calls
 * the OnRefreshListener; scrolling to the end (load-more enabled) calls the OnNextPageListener.
 * {@link #refreshComplete()} ends both. {@link #setRefreshing(boolean)} only shows or hides the
 * spinner, it does not call the listener.
 */
public class RefreshRecyclerView extends SwipeRefreshLayout {

    /**
     * The only child, created in the constructor and never replaced.
     */
    private final LoadMoreRecyclerView recyclerView;

    public RefreshRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Created in code, so attributes from the layout file go to this layout, not to the list.
        recyclerView = new LoadMoreRecyclerView(context);
        addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setLoadMoreEnable(boolean enable) {
        recyclerView.setLoadMoreEnable(enable);
    }

    public void setOnNextPageListener(OnNextPageListener listener) {
        recyclerView.setOnNextPageListener(listener);
    }

    /**
     * Whether pulling down refreshes.
     */
    public void setRefreshEnable(boolean enable) {
        // setEnabled(false) turns off the pull gesture; scrolling and paging are unaffected.
        setEnabled(enable);
    }

    /**
     * Ends a refresh or next-page load: hides the spinner and lets the end of the list ask again.
     */
    public void refreshComplete() {
        // One call covers either kind of load, so callers need not track which one ran.
        setRefreshing(false);
        recyclerView.refreshComplete();
    }
}
