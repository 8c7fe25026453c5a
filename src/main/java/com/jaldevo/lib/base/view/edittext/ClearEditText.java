/*
 * An edit field that shows a clear icon in its right compound slot only while it has focus and
 * holds text. Two paths decide when the icon shows: the text watcher runs on each edit and
 * onFocusChanged runs on each focus change. Both go through setClearIconVisible, which swaps only
 * the right slot. onTouchEvent reads that same slot, so a tap on the icon area clears the text
 * only while the icon is visible.
 */
package com.jaldevo.lib.base.view.edittext;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.jaldevo.lib.base.R;

/**
 * EditText with a clear icon at its right end. The icon shows while the field has focus and holds
 * text; tapping it empties the field. The icon is the layout's drawableRight, or ic_search_close.
 * Focus is followed through onFocusChanged, so callers keep setOnFocusChangeListener for their own
 * use.
 */
public class ClearEditText extends AppCompatEditText {

    /**
     * Kept even while the icon is hidden, because hiding it takes the drawable out of the compound
     * slot.
     */
    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout's drawableRight has already been set by the super constructor, so it is read
        // here before being hidden.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_search_close);
        }
        if (mClearDrawable != null) {
            // setCompoundDrawables draws a drawable at its own bounds, so without bounds set here
            // the icon would take no space.
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
                    mClearDrawable.getIntrinsicHeight());
        }
        // Starts hidden: a new field has no focus.
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The hasFocus check keeps text set in code on an unfocused field from showing the
                // icon.
                setClearIconVisible(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // length() is read here, because focus can change without any text edit.
        setClearIconVisible(focused && length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable right = visible ? mClearDrawable : null;
        // The reference check skips setting drawables that are already there, so repeated edits
        // don't reset the compound drawables.
        if (drawables[2] != right) {
            setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
        }
    }

    /**
     * A touch released over the icon (from the start of the right compound padding to the view's
     * right edge) clears the text; every touch still reaches the EditText for cursor handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a release counts, and only while the icon is in the slot; a tap on that area while
        // the icon is hidden does nothing.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            float x = event.getX();
            // The total right padding includes the icon width and its drawable padding. For
            // example, a 400 px wide view with 60 px total right padding treats x from 340 to 400
            // as the icon.
            boolean onIcon = x >= getWidth() - getTotalPaddingRight() && x <= getWidth();
            if (onIcon) {
                // Clearing the text runs onTextChanged with length 0, which hides the icon again.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }
}
