/*
 * Holds a row's text and its tap listener; BottomMenuFragment reads both when it builds its rows.
 */
package com.jaldevo.lib.base.view.menufragment;

/**
 * One row of a BottomMenuFragment: its text and what a tap on it does.
 */
public class MenuItem {

    private String text;
    /**
     * May stay null, which gives a row with no action.
     */
    private MenuItemOnClickListener menuItemOnClickListener;

    public MenuItem() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public MenuItemOnClickListener getMenuItemOnClickListener() {
        return menuItemOnClickListener;
    }

    public void setMenuItemOnClickListener(MenuItemOnClickListener menuItemOnClickListener) {
        this.menuItemOnClickListener = menuItemOnClickListener;
    }
}
