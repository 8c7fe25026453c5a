/*
 * The single hook a LoadMoreRecyclerView calls when it wants the next page.
 */
package com.jaldevo.lib.base.view.recyclerview;

/**
 * Called when a list with load-more enabled has been scrolled to its last row.
 */
public interface OnNextPageListener {
    void onNextPage();
}
