/*
 * Image view with no behaviour of its own: each of the three constructors only passes its
 * arguments to AppCompatImageView, so XML inflation and style attributes work exactly as they do
 * for the parent class.
 */
package com.jaldevo.lib.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Plain image view of the base library, used from layouts like an ImageView.
 */
public class BaseImageView extends AppCompatImageView {

    public BaseImageView(Context context) {
        super(context);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
