/*
 * Returns the full physical screen height in pixels, read from the real display metrics so system
 * bar areas are included.
 */
package com.jaldevo.zqtcompany.ui.homepage.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * <p>描述：屏幕相关的一些辅助方法</p>
 */
public class ScreenUtil {

    public static int getScreenHeightPx(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        int screenHeight = 0;
        // Without a window manager the height stays 0.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            screenHeight = metrics.heightPixels;
        }
        return screenHeight;
    }
}
