/*
 * Stand-in for the SmartRefreshLayout 1.x library (not served by the registry): the states of the
 * 1.x SmartRefreshLayout stand-in that its getState() reports.
 */
package com.scwang.smartrefresh.layout.constant;

/**
 * Library adds pulling, releasing and finishing states.
 */
public enum RefreshState {
    /** Neither refreshing nor loading more. */
    None,
    /** A refresh runs: the refresh listener was called and finishRefresh() has not come yet. */
    Refreshing,
    /** Loading more runs: the load-more listener was called and finishLoadMore() has not come yet. */
    Loading
}
