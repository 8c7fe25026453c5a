/*
 * Shows centred toasts from any thread, using an application context from BaseApplication or
 * BaseDistApplication. Every public method funnels into show. show drops empty messages, reposts
 * itself to the main thread when called elsewhere, cancels the previous toast and keeps the new
 * one in a shared static field. With an icon, the toast uses a view built in code; without one, it
 * is the standard text toast.
 */
package com.jaldevo.lib.base.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.BaseDistApplication;

/**
 * 屏幕居中的 Toast，使用 Application 的上下文；非主线程调用时切到主线程显示。
 * 新的提示会取消上一条，避免排队。
 */
public class ToastUtil {

    /**
     * Bound to the main looper, so posts from background threads run on the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Read and written only on the main thread, because show returns before reaching it when
     * called from any other thread.
     */
    private static Toast lastToast;

    public static void showCenterToast(String msg) {
        show(appContext(), msg, 0, Toast.LENGTH_SHORT);
    }

    /**
     * The application context must already be set: the string is looked up here, before show's
     * null check runs.
     */
    public static void showCenterToast(int resId) {
        Context context = appContext();
        show(context, context.getString(resId), 0, Toast.LENGTH_SHORT);
    }

    /**
     * @param iconResId 文字上方的图标，0 表示不显示图标
     */
    public static void showCenterToast(String msg, int iconResId) {
        show(appContext(), msg, iconResId, Toast.LENGTH_SHORT);
    }

    public static void showCenterToastDist(String msg) {
        show(distContext(), msg, 0, Toast.LENGTH_SHORT);
    }

    /**
     * 在主线程调用，返回显示的 Toast 以便调用方取消；消息为空或不在主线程时返回 null（仍会显示）。
     *
     * @param duration Toast.LENGTH_SHORT / Toast.LENGTH_LONG
     */
    public static Toast showCenterToasts(String msg, int duration) {
        return show(appContext(), msg, 0, duration);
    }

    public static Toast showCenterToastsDist(String msg, int duration) {
        return show(distContext(), msg, 0, duration);
    }

    /**
     * Prefers BaseApplication and falls back to BaseDistApplication; distContext tries them in the
     * opposite order. Both may be null, which show treats as nothing to display.
     */
    private static Context appContext() {
        Context context = BaseApplication.application;
        if (context == null) {
            context = BaseDistApplication.application;
        }
        return context;
    }

    private static Context distContext() {
        Context context = BaseDistApplication.application;
        if (context == null) {
            context = BaseApplication.application;
        }
        return context;
    }

    private static Toast show(final Context context, final String msg, final int iconResId, final int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return null;
        }
        // Off the main thread, the same arguments are reposted and null is returned at once. The
        // later run on the main thread shows the toast.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    show(context, msg, iconResId, duration);
                }
            });
            return null;
        }
        // Cancelling first keeps rapid calls from queuing, so only the newest message stays on
        // screen.
        if (lastToast != null) {
            lastToast.cancel();
        }
        Toast toast;
        // A non-zero icon switches to a custom view. Its duration is set by hand because makeText
        // is not used on this path.
        if (iconResId != 0) {
            toast = new Toast(context);
            toast.setView(iconView(context, msg, iconResId));
            toast.setDuration(duration);
        } else {
            toast = Toast.makeText(context, msg, duration);
        }
        // Centre gravity is applied to both kinds of toast.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        lastToast = toast;
        return toast;
    }

    /**
     * Builds a vertical dark panel with rounded corners, a 36dp icon above white 15sp text, and a
     * 120dp minimum width. All dp sizes go through dp().
     */
    private static LinearLayout iconView(Context context, String msg, int iconResId) {
        int padding = dp(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setMinimumWidth(dp(context, 120));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(dp(context, 8));
        layout.setBackground(background);

        ImageView icon = new ImageView(context);
        icon.setImageResource(iconResId);
        layout.addView(icon, new LinearLayout.LayoutParams(dp(context, 36), dp(context, 36)));

        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(context, 8);
        layout.addView(text, textParams);
        return layout;
    }

    /**
     * Rounds to the nearest pixel: 36dp at density 2.625 is 94.5, plus 0.5 gives 95.
     */
    private static int dp(Context context, float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
