/*
 * Wraps the row views built by SimpleTextAdapter and recolours the text of the chosen row after
 * the superclass has built it.
 */
package com.jaldevo.contact.company.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevo.lib.base.view.filter.adapter.SimpleTextAdapter;

import java.util.List;

/**
 * A filter text list that marks the row at {@link #index} (the current choice) in blue, like the
 * other dropdowns of the company search.
 */
public abstract class ContactSimpleTextAdapter<T> extends SimpleTextAdapter<T> {

    /**
     * Row of the current choice; -1 marks none.
     */
    public int index = -1;

    /**
     * Text colours of the first TextView row, captured before this class recolours anything, so
     * that rows which are not chosen can be reset to them.
     */
    private ColorStateList defaultColors;

    public ContactSimpleTextAdapter(List<T> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (defaultColors == null) {
                defaultColors = textView.getTextColors();
            }
            // Both branches set a colour because a recycled view may still be blue from an earlier
            // position; with index -1 no position matches, so every row gets the default.
            if (position == index) {
                textView.setTextColor(Color.parseColor("#488DF9"));
            } else {
                textView.setTextColor(defaultColors);
            }
        }
        return view;
    }
}
