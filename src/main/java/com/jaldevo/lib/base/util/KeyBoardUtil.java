/*
 * Hides the soft keyboard. It takes a window token from the given view, or else from the
 * Activity's decor view, and passes it to InputMethodManager.
 */
package com.jaldevo.lib.base.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class KeyBoardUtil {

    /**
     * 隐藏软键盘
     *
     * @param view    当前获得焦点的 View，可为 null（此时使用 Activity 的窗口）
     * @param context 上下文
     */
    public static void hideKeyboard(View view, Context context) {
        if (context == null) {
            return;
        }
        // A plain non-Activity context with no view yields no token, so nothing is hidden. A view
        // that is not attached also gives a null token and ends early.
        IBinder token = null;
        if (view != null) {
            token = view.getWindowToken();
        } else if (context instanceof Activity && ((Activity) context).getWindow() != null) {
            token = ((Activity) context).getWindow().getDecorView().getWindowToken();
        }
        if (token == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }
}
