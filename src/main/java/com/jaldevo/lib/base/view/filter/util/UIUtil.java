/*
 * Stateless. For example, 15 dp at density 1.5 is 22.5, which rounds to 23 px.
 */
package com.jaldevo.lib.base.view.filter.util;

import android.content.Context;

/**
 * Size helpers of the filter views.
 */
public class UIUtil {

    /**
     * dp to pixels on the context's display, rounded.
     */
    public static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
