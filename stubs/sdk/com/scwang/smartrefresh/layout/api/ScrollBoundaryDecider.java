/*
 * Stand-in for the SmartRefreshLayout 1.x library (not served by the registry): decides whether
 * the content may be pulled down to refresh or up to load more. The 1.x SmartRefreshLayout
 * stand-in hands it on to the 2.x kernel's decider.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface ScrollBoundaryDecider {

    boolean canRefresh(View content);

    boolean canLoadMore(View content);
}
