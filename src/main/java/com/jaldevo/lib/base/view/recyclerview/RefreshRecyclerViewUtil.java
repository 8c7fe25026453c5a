/*
 * Static helper that sets the refresh spinner's colours from the app's colour resources.
 */
package com.jaldevo.lib.base.view.recyclerview;

import android.content.res.Resources;

import com.jaldevo.lib.base.R;

/**
 * Shared look of the pull-to-refresh spinners.
 */
public class RefreshRecyclerViewUtil {

    /**
     * Not instantiable; only the static method is used.
     */
    private RefreshRecyclerViewUtil() {
    }

    /**
     * Gives the spinner of the list the app's colours.
     */
    public static void initRefreshViewColorSchemeColors(RefreshRecyclerView view, Resources resources) {
        // A null view or null resources leave the spinner colours unchanged.
        if (view == null || resources == null) {
            return;
        }
        // The spinner's animation uses these three colours in order.
        view.setColorSchemeColors(resources.getColor(R.color.colorPrimary),
                resources.getColor(R.color.colorAccent),
                resources.getColor(R.color.color_10c590));
    }
}
