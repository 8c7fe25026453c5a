/*
 * Shows a loading panel whose look is copied from fields on every show(). create() builds the
 * Dialog and looks up its views once. bind() then reapplies the background, spinner tint, hint
 * text and outside-touch setting, so setter calls made between a dismiss() and the next show()
 * take effect. The Dialog and its views stay alive after dismiss() and are reused.
 */
package com.jaldevo.lib.base.view.progressdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldevo.lib.base.R;

/**
 * Loading dialog: a spinner with a hint text on a rounded panel. Set it up with the chained
 * setters, then {@link #show()}; {@link #dismiss()} hides it and a later show() brings it back.
 * Both run on the main thread whatever thread calls them.
 */
public class ZLoadingDialog {

    private final Context context;
    /**
     * Created on the first show() together with root, hintView and progressBar; bind() relies on
     * all four.
     */
    private Dialog dialog;
    private TextView hintView;
    private ProgressBar progressBar;
    private View root;

    private Z_TYPE type = Z_TYPE.ROTATE_CIRCLE;
    private String hintText;
    /**
     * Also tints the spinner, so the spinner and the hint share one colour.
     */
    private int hintTextColor = Color.WHITE;
    private int backgroundColor = Color.parseColor("#cc111111");
    /**
     * Covers only outside touches; the back key is left as the Dialog has it.
     */
    private boolean canceledOnTouchOutside = true;

    public ZLoadingDialog(Context context) {
        this.context = context;
    }

    /**
     * A null type is ignored.
     */
    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        if (type != null) {
            this.type = type;
        }
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        this.hintText = text;
        return this;
    }

    public ZLoadingDialog setHintTextColor(int color) {
        this.hintTextColor = color;
        return this;
    }

    public ZLoadingDialog setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        return this;
    }

    public ZLoadingDialog setDialogBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public void show() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A finishing activity gets no window, so a late call does nothing.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                if (dialog == null) {
                    create();
                }
                // Runs on every show, even for an existing dialog, so the latest settings apply.
                bind();
                // Repeated show() calls while the dialog is visible only rebind.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }

    public void dismiss() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Only a showing dialog is closed; the instance is kept for the next show().
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        // the window's activity is already gone
                    }
                }
            }
        });
    }

    private void create() {
        dialog = new Dialog(context, R.style.dialog_style);
        root = LayoutInflater.from(context).inflate(R.layout.layout_zloading_dialog, null, false);
        hintView = root.findViewById(R.id.zloading_dialog_hint);
        progressBar = root.findViewById(R.id.zloading_dialog_progress);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // With the window background cleared, only the rounded panel set in bind() is drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void bind() {
        // Guards a call made before create(); show() always creates first.
        if (dialog == null) {
            return;
        }
        // A new background on each bind lets a changed colour show; its corners are rounded by 8
        // dp.
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics()));
        root.setBackground(background);
        // ROTATE_CIRCLE, the only type, is the indeterminate spinner
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(hintTextColor));
        // A null or empty hint hides the text, so only the spinner shows.
        if (TextUtils.isEmpty(hintText)) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(hintText);
            hintView.setTextColor(hintTextColor);
        }
        // Reapplied on each show, so a changed setting reaches an existing dialog.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    private static void runOnMain(Runnable runnable) {
        // Runs the work now when on the main thread, else posts it to the main looper, where
        // posted calls run in the order they were made.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
