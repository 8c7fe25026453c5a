/*
 * Stand-in for the SmartRefreshLayout 1.x library (not served by the registry), built on AndroidX's
 * SwipeRefreshLayout (served), which does the pull-down gesture and the refresh spinner. The
 * layout holds one content view, as in the app's layouts.
 * - Refresh: pulling the content down from its top (or autoRefresh()) calls the refresh listener;
 *   finishRefresh() ends it and clears the no-more-data mark, as 1.x does.
 * - Load more: once enabled (setEnableLoadMore, or by setting a load-more listener) the load-more
 *   listener is called when the content is pushed up at its end, or, with auto load more (on by
 *   default), as soon as it is scrolled to its end; finishLoadMore() ends it and
 *   finishLoadMoreWithNoMoreData() ends it for good. No footer is drawn.
 * - A ScrollBoundaryDecider, when set, says when the content is at its top (canRefresh) or end
 *   (canLoadMore) instead of the content's own scroll position.
 * - Without a listener a started refresh or load closes by itself (after 3 s / 2 s), as in 1.x.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Unlike the library's layout, which is a ViewGroup of its own that draws a header and a footer,
 * this one is a SwipeRefreshLayout. It therefore inherits that class's public methods, such as
 * setRefreshing and setColorSchemeColors, and shows its circular spinner instead of a header.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private static final int REFRESH_WITHOUT_LISTENER_MS = 3000;
    private static final int LOAD_WITHOUT_LISTENER_MS = 2000;

    /** The spinner view SwipeRefreshLayout adds in its constructor; every other child is content. */
    private final View mSpinnerView;
    private final int mTouchSlop;

    private RefreshState mState = RefreshState.None;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mManualLoadMore = false;
    private boolean mEnableAutoLoadMore = true;
    private boolean mNoMoreData = false;
    // Named in full: inside this class OnRefreshListener is SwipeRefreshLayout's own.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private ScrollBoundaryDecider mScrollBoundaryDecider;

    private boolean mContentWasAtEnd;
    private float mDownY;
    private boolean mGestureHandled;

    private final Runnable mFinishRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            finishRefresh();
        }
    };

    private final Runnable mFinishLoadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            finishLoadMore();
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            onContentScrolled();
        }
    };

    /** A RecyclerView reports its scrolls directly (the tree observer hears them only at the next draw). */
    private final RecyclerView.OnScrollListener mRecyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            onContentScrolled();
        }
    };

    /**
     * Only this constructor exists, while the library also has SmartRefreshLayout(Context), so
     * code that builds the layout must pass an AttributeSet, which may be null.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpinnerView = getChildCount() > 0 ? getChildAt(0) : null;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The user pulled the content down far enough.
                if (mState != RefreshState.None) {
                    setRefreshing(mState == RefreshState.Refreshing);
                    return;
                }
                startRefresh();
            }
        });
        setOnChildScrollUpCallback(new OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, View child) {
                // "Can scroll up" keeps the pull-down gesture from starting.
                if (!mEnableRefresh || mState != RefreshState.None) {
                    return true;
                }
                View content = getContentView();
                if (content == null) {
                    return false;
                }
                if (mScrollBoundaryDecider != null) {
                    return !mScrollBoundaryDecider.canRefresh(content);
                }
                return content.canScrollVertically(-1);
            }
        });
    }

    /** Starts a refresh as if the content had been pulled down. */
    public boolean autoRefresh() {
        if (!mEnableRefresh || mState != RefreshState.None) {
            return false;
        }
        // The refresh starts after the caller's current work, as after the library's opening
        // animation (so a finishRefresh() before then does not cancel it, as in 1.x); View.post
        // waits for the view to be attached.
        post(new Runnable() {
            @Override
            public void run() {
                if (mEnableRefresh && mState == RefreshState.None) {
                    startRefresh();
                }
            }
        });
        return true;
    }

    private void startRefresh() {
        mState = RefreshState.Refreshing;
        setRefreshing(true);
        notifyRefresh();
    }

    private void notifyRefresh() {
        if (mState != RefreshState.Refreshing) {
            return;
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            postDelayed(mFinishRefreshRunnable, REFRESH_WITHOUT_LISTENER_MS);
        }
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        removeCallbacks(mFinishRefreshRunnable);
        if (mState == RefreshState.Refreshing) {
            mState = RefreshState.None;
        }
        mNoMoreData = false;
        setRefreshing(false);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        removeCallbacks(mFinishLoadMoreRunnable);
        if (mState == RefreshState.Loading) {
            mState = RefreshState.None;
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        mNoMoreData = true;
        return this;
    }

    public RefreshState getState() {
        return mState;
    }

    /**
     * Returns the three-method RefreshLayout, so chains such as
     * setEnableRefresh(true).setEnableLoadMore(true), which compile against the library, do not
     * compile here.
     */
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    public RefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        // As in 1.x, a load-more listener turns load more on unless the app set it itself.
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) listener);
        setOnLoadMoreListener(listener);
        return this;
    }

    public RefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider decider) {
        mScrollBoundaryDecider = decider;
        return this;
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mSpinnerView) {
                return child;
            }
        }
        return null;
    }

    private boolean isContentAtEnd() {
        View content = getContentView();
        if (content == null) {
            return false;
        }
        if (mScrollBoundaryDecider != null) {
            return mScrollBoundaryDecider.canLoadMore(content);
        }
        return !content.canScrollVertically(1);
    }

    /** Auto load more: starts loading when content longer than the view scrolls to its end. */
    private void onContentScrolled() {
        View content = getContentView();
        if (!mEnableLoadMore || !mEnableAutoLoadMore || content == null) {
            mContentWasAtEnd = false;
            return;
        }
        boolean atEnd = content.canScrollVertically(-1) && isContentAtEnd();
        if (atEnd && !mContentWasAtEnd) {
            tryLoadMore();
        }
        mContentWasAtEnd = atEnd;
    }

    private void tryLoadMore() {
        if (mState != RefreshState.None || !mEnableLoadMore || mNoMoreData || !isContentAtEnd()) {
            return;
        }
        mState = RefreshState.Loading;
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        } else {
            postDelayed(mFinishLoadMoreRunnable, LOAD_WITHOUT_LISTENER_MS);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mGestureHandled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Pushing the content up at its end asks for more.
                if (!mGestureHandled && mDownY - ev.getY() > mTouchSlop) {
                    mGestureHandled = true;
                    tryLoadMore();
                }
                break;
            default:
                break;
        }
        return handled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
        View content = getContentView();
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(mRecyclerScrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
        View content = getContentView();
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).removeOnScrollListener(mRecyclerScrollListener);
        }
        super.onDetachedFromWindow();
    }
}
