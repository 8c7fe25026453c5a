/*
 * Click callback for list rows; the row's item is passed as Object.
 */
package com.jaldevo.lib.base.view.recyclerview;

import android.view.View;

/**
 * Row click of a list adapter: the clicked view and the row's item.
 */
public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, Object data);
}
