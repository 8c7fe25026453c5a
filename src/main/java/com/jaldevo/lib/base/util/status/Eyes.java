/*
 * Sets the Activity window's status bar in one of three ways: a solid colour with content laid out
 * below the bar, a colour plus icon contrast chosen from its luminance, or a transparent or
 * translucent bar with content drawn underneath. Each method branches on API level: 5.0+ paints
 * the bar background itself, 4.4 only toggles the translucent-status flag, and icon colour needs
 * 6.0+. setStatusBarColor and translucentStatusBar undo each other's layout flag, so the last call
 * decides whether content sits under the bar.
 */
package com.jaldevo.lib.base.util.status;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

/**
 * 状态栏颜色 / 亮色模式 / 透明（沉浸式）设置，作用于 Activity 的窗口。
 * 颜色与透明效果需要 Android 5.0+，深色图标需要 6.0+；更低版本只做能做到的部分。
 */
public class Eyes {

    /** 非隐藏背景时透明状态栏的半透明遮罩色 */
    private static final int TRANSLUCENT_MASK = 0x33000000;

    /**
     * 设置状态栏颜色，页面内容回到状态栏下方。
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
            View decorView = window.getDecorView();
            // Clears only LAYOUT_FULLSCREEN, so content moves back below the bar while
            // LAYOUT_STABLE and other flags are kept.
            int visibility = decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(visibility);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On 4.4 the colour is ignored; clearing the flag only undoes translucentStatusBar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置状态栏颜色，并按颜色深浅切换状态栏图标：浅色背景用深色图标（亮色模式），深色背景用白色图标。
     */
    public static void setStatusBarLightMode(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        // setLightIcons reads the flags after setStatusBarColor has changed them, so both changes
        // are kept.
        setStatusBarColor(activity, color);
        setLightIcons(activity, isLightColor(color));
    }

    /**
     * 透明状态栏，页面内容延伸到状态栏下方。
     *
     * @param hideStatusBarBackground true 完全透明，false 保留半透明遮罩
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // With false, the bar shows the translucent mask colour instead of being fully clear.
            window.setStatusBarColor(hideStatusBarBackground ? Color.TRANSPARENT : TRANSLUCENT_MASK);
            View decorView = window.getDecorView();
            int visibility = decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(visibility);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Below 6.0 the icons are left as the system draws them. darkIcons true sets LIGHT_STATUS_BAR,
     * which gives dark icons on a light bar.
     */
    private static void setLightIcons(Activity activity, boolean darkIcons) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        if (darkIcons) {
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(visibility);
    }

    private static boolean isLightColor(int color) {
        // Sets the alpha to full, so a transparent colour is judged by its RGB alone. Luminance
        // above 0.5 counts as light: white (1.0) gets dark icons, while mid-grey 0x808080 (about
        // 0.22) gets white icons.
        return ColorUtils.calculateLuminance(color | 0xFF000000) > 0.5;
    }
}
