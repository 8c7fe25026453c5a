/*
 * Stand-in for the SmartRefreshLayout 1.x library (not served by the registry): one listener for
 * both refresh and load more.
 */
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
