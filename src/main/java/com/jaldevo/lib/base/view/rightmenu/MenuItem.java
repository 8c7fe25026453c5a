/*
 * Holds a fixed icon and label. TopRightMenu reads both when it inflates a row and hides the icon
 * view when the icon is null.
 */
package com.jaldevo.lib.base.view.rightmenu;

import android.graphics.drawable.Drawable;

/**
 * One row of a {@link TopRightMenu}: an icon (may be null) and a text.
 */
public class MenuItem {

    private final Drawable icon;
    private final String text;

    public MenuItem(Drawable icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
