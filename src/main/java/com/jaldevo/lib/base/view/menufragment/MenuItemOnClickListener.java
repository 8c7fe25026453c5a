/*
 * Base for a row's tap action. The fragment and item are fixed at construction, and each tap first
 * closes that fragment, then passes the item to the subclass.
 */
package com.jaldevo.lib.base.view.menufragment;

import android.view.View;

/**
 * Tap on a BottomMenuFragment row: closes the menu, then runs onClickMenuItem with the row's item.
 */
public abstract class MenuItemOnClickListener implements View.OnClickListener {

    private final BottomMenuFragment bottomMenuFragment;
    private final MenuItem menuItem;

    public MenuItemOnClickListener(BottomMenuFragment bottomMenuFragment, MenuItem menuItem) {
        this.bottomMenuFragment = bottomMenuFragment;
        this.menuItem = menuItem;
    }

    @Override
    public void onClick(View v) {
        // A null fragment skips the close and only runs the action.
        if (bottomMenuFragment != null) {
            bottomMenuFragment.dismissAllowingStateLoss();
        }
        onClickMenuItem(v, menuItem);
    }

    public abstract void onClickMenuItem(View v, MenuItem menuItem);
}
