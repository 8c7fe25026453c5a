/*
 * Makes the Activity's status bar transparent and lets content draw beneath it, through a
 * builder-style call. On 5.0+ the window paints the bar itself in a transparent colour and the
 * layout flags are set. On 4.4 it falls back to the translucent-status window flag. Older versions
 * are left unchanged.
 */
package com.jaldevo.lib.base.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：状态栏透明，页面内容延伸到状态栏下方（页面自行留出状态栏高度）。
 * 用法：StatusBarUtils.with(activity).init();
 */
public class StatusBarUtils {

    private final Activity activity;

    private StatusBarUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call creates a new instance holding the activity; init can be called on it straight
     * away.
     */
    public static StatusBarUtils with(Activity activity) {
        return new StatusBarUtils(activity);
    }

    public void init() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag is cleared so that setStatusBarColor takes effect.
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the bar background.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decorView = window.getDecorView();
            // The flags are ORed into the current ones, so other system UI flags survive.
            // LAYOUT_STABLE keeps the insets steady when bars show or hide.
            int visibility = decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(visibility);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
