/*
 * Watches its own scrolling and asks the listener for more when the last adapter row is visible.
 * Two flags gate the request: loadMoreEnable turns the feature on, and loadingMore blocks repeats
 * until the caller clears it. The check runs on downward scrolls and when scrolling stops. The
 * listener call is posted, so it runs after the current scroll pass.
 */
package com.jaldevo.lib.base.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * RecyclerView that asks for the next page: while load-more is enabled, scrolling to the last row
 * calls the {@link OnNextPageListener} once. It is not called again until the page has arrived,
 * which the caller signals with {@link #refreshComplete()} or {@link #setLoadMoreEnable(boolean)}.
 * Load-more starts disabled.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    /**
     * Off until the caller enables it, so a list without paging never makes a request.
     */
    private boolean loadMoreEnable = false;
    /**
     * Set when a request is posted; cleared by refreshComplete() or setLoadMoreEnable().
     */
    private boolean loadingMore = false;
    private OnNextPageListener onNextPageListener;

    public LoadMoreRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Checks again whenever scrolling comes to rest, not only during downward
                // movement.
                if (newState == SCROLL_STATE_IDLE) {
                    checkNextPage();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // dy == 0 comes from layout passes, not from the user
                if (dy > 0) {
                    checkNextPage();
                }
            }
        });
    }

    /**
     * Turns asking for the next page on or off; also ends a pending next-page request.
     */
    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnable = enable;
        // Clearing the flag here means that after enabling, the next scroll that reaches the end
        // can ask at once.
        this.loadingMore = false;
    }

    public void setOnNextPageListener(OnNextPageListener listener) {
        this.onNextPageListener = listener;
    }

    /**
     * The requested page has been handled: the next scroll to the end may ask again.
     */
    public void refreshComplete() {
        this.loadingMore = false;
    }

    private void checkNextPage() {
        if (!loadMoreEnable || loadingMore || onNextPageListener == null) {
            return;
        }
        Adapter<?> adapter = getAdapter();
        LayoutManager layoutManager = getLayoutManager();
        // An empty list, or one without an adapter or layout manager, never asks, so the first
        // page must be loaded by the caller.
        if (adapter == null || layoutManager == null || adapter.getItemCount() == 0) {
            return;
        }
        // Example: with 20 rows, a last visible position of 19 passes 19 >= 19 and asks for the
        // next page.
        if (lastVisiblePosition(layoutManager) >= adapter.getItemCount() - 1) {
            // Set before posting, so further scroll events in the same gesture don't post a second
            // request.
            loadingMore = true;
            // posted: the listener may change the adapter, which is not allowed inside a scroll pass
            post(new Runnable() {
                @Override
                public void run() {
                    // Read again at run time, because the listener may have been cleared after the
                    // post.
                    if (onNextPageListener != null) {
                        onNextPageListener.onNextPage();
                    }
                }
            });
        }
    }

    private int lastVisiblePosition(LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Passing null lets the manager allocate the array, one entry per span.
            int[] last = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            // Stays NO_POSITION (-1) if no span has a visible row; otherwise it ends as the
            // largest position across spans.
            int max = NO_POSITION;
            for (int position : last) {
                max = Math.max(max, position);
            }
            return max;
        }
        // For any other layout manager: the adapter position of the last attached child, or
        // NO_POSITION when there is none.
        int childCount = getChildCount();
        return childCount == 0 ? NO_POSITION : getChildAdapterPosition(getChildAt(childCount - 1));
    }
}
