/*
 * Converts pixels to dp, rounding to nearest: 300 px at density 2.0 gives 150, and 301 px at
 * density 3.0 gives 100.
 */
package com.jaldevo.lib.base.util;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtils {

    /**
     * px 转 dp
     */
    public static int px2dip(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / density + 0.5f);
    }
}
