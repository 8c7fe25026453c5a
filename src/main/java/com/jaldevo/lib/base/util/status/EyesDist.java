/*
 * Static pass-throughs for activities: both status bar calls are forwarded unchanged to the
 * matching static methods of Eyes, with no state or logic added here.
 */
package com.jaldevo.lib.base.util.status;

import android.app.Activity;

/**
 * Dist 页面使用的状态栏设置，行为与 Eyes 相同。
 */
public class EyesDist {

    /**
     * 设置状态栏颜色，并按颜色深浅切换状态栏图标颜色。
     */
    public static void setStatusBarLightMode(Activity activity, int color) {
        Eyes.setStatusBarLightMode(activity, color);
    }

    /**
     * 透明状态栏，页面内容延伸到状态栏下方。
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        Eyes.translucentStatusBar(activity, hideStatusBarBackground);
    }
}
