/*
 * Delivers the picked adapter item itself, without position or row view.
 */
package com.jaldevo.lib.base.view.filter.interfaces;

/**
 * A row picked in a filter list.
 */
public interface OnFilterItemClickListener<T> {
    void onItemClick(T item);
}
