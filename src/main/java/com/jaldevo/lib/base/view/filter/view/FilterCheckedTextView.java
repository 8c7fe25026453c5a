/*
 * A single-line, 14 sp, vertically centred checked text view. Its text colour follows the checked
 * state, which a single-choice ListView sets on its rows.
 */
package com.jaldevo.lib.base.view.filter.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatCheckedTextView;

/**
 * Row text of the filter lists: dark grey, blue while checked (the list's single choice).
 */
public class FilterCheckedTextView extends AppCompatCheckedTextView {

    public FilterCheckedTextView(Context context) {
        this(context, null);
    }

    public FilterCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ColorStateList uses the first state set that matches. The empty set matches every
        // state, so it has to come after the checked one.
        setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{Color.parseColor("#488DF9"), Color.parseColor("#333333")}));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
    }
}
