/*
 * DropDownMenu.setMenuAdapter asks for the count and then every title. Next, for each position in
 * order, it asks for the view and then its bottom margin.
 */
package com.jaldevo.lib.base.view.filter.adapter;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Supplies the menus of a DropDownMenu: how many, each tab's title, each filter view and the space
 * (px) left free under that view when it is open.
 */
public interface MenuAdapter {

    int getMenuCount();

    String getMenuTitle(int position);

    int getBottomMargin(int position);

    View getView(int position, FrameLayout parentContainer);
}
