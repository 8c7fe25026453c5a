/*
 * Stand-in for the SmartRefreshLayout 1.x library (not served by the registry): the 1.x
 * RefreshLayout interface that the 1.x listeners receive. The 1.x SmartRefreshLayout stand-in
 * implements it over the served 2.x kernel.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * Library's interface has many more methods.
 */
public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMoreWithNoMoreData();
}
