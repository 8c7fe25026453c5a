/*
 * Detects the keyboard on every global layout pass by comparing the window's visible frame with
 * the root view height, and tells the listener only when the derived height changes.
 */
package com.jaldevo.lib.container.x5jsapi.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the soft keyboard of a screen: the listener hears its height each time it opens, changes or closes.
 */
public class SoftKeyboardUtil {

    public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1 so the first layout pass always reports, even with the keyboard closed
            // and a height of 0.
            private int previousHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decorView.getWindowVisibleDisplayFrame(visible);
                // Example: a root height of 1920 and a visible bottom of 1100 give 820, which is
                // at least 1920/6 = 320, so it counts as a keyboard; a bottom of 1800 gives 120,
                // which is reset to 0.
                int keyboardHeight = decorView.getRootView().getHeight() - visible.bottom;
                // Below a sixth of the screen it is the navigation bar, not a keyboard.
                if (keyboardHeight < decorView.getRootView().getHeight() / 6) {
                    keyboardHeight = 0;
                }
                if (keyboardHeight != previousHeight) {
                    previousHeight = keyboardHeight;
                    listener.onSoftKeyBoardChange(keyboardHeight, keyboardHeight > 0);
                }
            }
        });
    }

    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int softKeyboardHeight, boolean visible);
    }
}
