/*
 * Stand-in for the SmartRefreshLayout 1.x library (not served by the registry): the 1.x load-more
 * listener, called with the 1.x RefreshLayout.
 */
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
