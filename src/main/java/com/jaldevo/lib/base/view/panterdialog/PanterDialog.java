/*
 * Collects prompt settings in fields through chained setters and turns them into a window only
 * when show() runs. The first show() calls build(), which inflates the layout, fills in the title,
 * message, optional choice rows and buttons from the fields, and sizes the window. The built
 * Dialog is kept and reused by later show() calls, so setters called after the first show() change
 * nothing on screen. Button taps call the matching listener and then dismiss(). show() and
 * dismiss() both go through runOnMain, so they may be called from any thread.
 */
package com.jaldevo.lib.base.view.panterdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevo.lib.base.R;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnSingleCallbackConfirmListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Prompt dialog built with chained setters: an optional title, a message and a negative and a
 * positive button, or (type {@link DialogType#CENTERSINGLECHOICE}) a list of rows of which one is
 * chosen and confirmed with the positive button. A pressed button calls its listener, then the
 * dialog closes.
 * <p>
 * Setters only record values; the window is built in {@link #show()}, on the main thread, so the
 * dialog may also be set up from a JS bridge or network thread.
 */
public class PanterDialog {

    private final Context context;
    /**
     * Built on the first show() and kept afterwards; null until then.
     */
    private Dialog dialog;

    private DialogType dialogType = DialogType.STANDARD;
    private String title;
    private int titleSizeSp = 18;
    /**
     * Null keeps the layout's title colour; otherwise it holds a colour value or a resource id,
     * told apart in resolveColor.
     */
    private Integer titleColor;
    /**
     * 0 means no header background is drawn.
     */
    private int headerBackgroundRes;
    private String message;
    private String positiveText;
    private OnDialogClickListener positiveListener;
    /**
     * Null keeps the layout's button colour; it takes the same two forms as the title colour, as
     * does negativeColor.
     */
    private Integer positiveColor;
    private String negativeText;
    private OnDialogClickListener negativeListener;
    private Integer negativeColor;
    private boolean bottomGravity;
    /**
     * Converted to pixels in build(), where it also rounds the header's top corners.
     */
    private float radiusDp = 8f;
    private Animation animation;
    /**
     * Applied both to the back key and to touches outside.
     */
    private boolean cancelable = true;
    /**
     * Own copy of the rows, filled by centeritems.
     */
    private final List<String> items = new ArrayList<>();
    private OnSingleCallbackConfirmListener singleCallbackListener;
    /** row chosen in a single-choice dialog, -1 while none is */
    private int checkedPosition = -1;

    public PanterDialog(Context context) {
        this.context = context;
    }

    /**
     * A null type is ignored and the current one kept.
     */
    public PanterDialog setDialogType(DialogType type) {
        if (type != null) {
            this.dialogType = type;
        }
        return this;
    }

    /**
     * Title text and its size in sp; an empty title shows no title row.
     */
    public PanterDialog setTitle(String title, int textSizeSp) {
        this.title = title;
        this.titleSizeSp = textSizeSp;
        return this;
    }

    /**
     * Takes a colour value (e.g. {@code Color.parseColor("#333333")}) or a colour resource id
     * ({@code R.color.x}); both forms are used by the callers.
     */
    public PanterDialog setTitleColor(int color) {
        this.titleColor = color;
        return this;
    }

    /**
     * Background of the title row, as a colour resource id.
     */
    public PanterDialog setHeaderBackground(int colorRes) {
        // 0 is the "none" value that build() checks for.
        this.headerBackgroundRes = colorRes;
        return this;
    }

    public PanterDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Positive button that only closes the dialog (in a single-choice dialog it confirms the row
     * chosen).
     */
    public PanterDialog setPositiveNull(String text) {
        return setPositive(text, null);
    }

    public PanterDialog setPositive(String text, OnDialogClickListener listener) {
        // A null text hides this button; an empty string still shows an empty button.
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    /**
     * Negative button that only closes the dialog.
     */
    public PanterDialog setNegative(String text) {
        return setNegative(text, null);
    }

    public PanterDialog setNegative(String text, OnDialogClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public PanterDialog setPositiveColor(int color) {
        this.positiveColor = color;
        return this;
    }

    public PanterDialog setNegativeColor(int color) {
        this.negativeColor = color;
        return this;
    }

    /**
     * Shows the dialog at the bottom of the screen instead of the centre.
     */
    public PanterDialog setBottomGravity() {
        this.bottomGravity = true;
        return this;
    }

    /**
     * Corner radius in dp.
     */
    public PanterDialog setRadius(float radiusDp) {
        this.radiusDp = radiusDp;
        return this;
    }

    public PanterDialog withAnimation(Animation animation) {
        this.animation = animation;
        return this;
    }

    /**
     * false: neither the back key nor a touch outside closes the dialog.
     */
    public PanterDialog isCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Rows of a single-choice dialog: a tap chooses a row, the positive button then hands it to the
     * listener.
     */
    public PanterDialog centeritems(ArrayList<String> items, OnSingleCallbackConfirmListener listener) {
        // The rows are copied, so later changes to the caller's list don't reach the dialog; rows
        // only appear when the type is CENTERSINGLECHOICE.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        this.singleCallbackListener = listener;
        return this;
    }

    public void show() {
        // Off the main thread the work is posted, so show() returns before the window appears.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A finishing activity gets no window, so a late callback can call show() without
                // effect.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                // Built once, so setter calls made afterwards don't rebuild it.
                if (dialog == null) {
                    dialog = build();
                }
                // A second show() while the dialog is up does nothing.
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
                // The built dialog is kept, so a later show() brings back the same window with its
                // chosen row still checked.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private Dialog build() {
        final Dialog d = new Dialog(context, R.style.dialog_style);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_panter_dialog, null, false);
        // Example: 8 dp at density 2.0 gives 16 px.
        float radiusPx = dp(radiusDp);

        // The panel draws its own white rounded background, because the window background is made
        // transparent further down.
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(radiusPx);
        root.setBackground(background);

        TextView titleView = root.findViewById(R.id.panter_dialog_title);
        // The title view is only made visible when there is text; a null or empty title leaves it
        // as the layout declares it.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSizeSp);
            if (titleColor != null) {
                // Callers pass either a colour value or a resource id here, so the value goes
                // through resolveColor.
                titleView.setTextColor(resolveColor(titleColor));
            }
            if (headerBackgroundRes != 0) {
                GradientDrawable header = new GradientDrawable();
                header.setColor(resolveColor(headerBackgroundRes));
                // Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left,
                // so only the top corners are rounded, matching the panel's top edge.
                header.setCornerRadii(new float[]{radiusPx, radiusPx, radiusPx, radiusPx, 0, 0, 0, 0});
                titleView.setBackground(header);
            }
        }

        TextView messageView = root.findViewById(R.id.panter_dialog_message);
        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }

        // Rows are only bound for this type; rows set on a STANDARD dialog are never shown.
        if (dialogType == DialogType.CENTERSINGLECHOICE) {
            bindItems((LinearLayout) root.findViewById(R.id.panter_dialog_items));
        }

        TextView negativeView = root.findViewById(R.id.panter_dialog_negative);
        TextView positiveView = root.findViewById(R.id.panter_dialog_positive);
        View divider = root.findViewById(R.id.panter_dialog_button_divider);
        bindButton(negativeView, negativeText, negativeColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onDialogButtonClicked(PanterDialog.this);
                }
                dismiss();
            }
        });
        bindButton(positiveView, positiveText, positiveColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a single-choice listener the positive button skips the choice check and
                // closes as in a standard dialog.
                if (dialogType == DialogType.CENTERSINGLECHOICE && singleCallbackListener != null) {
                    if (checkedPosition < 0) {
                        // nothing chosen yet: the dialog stays open
                        return;
                    }
                    // checkedPosition is only ever set from a row's own index, so it lies within
                    // items here.
                    singleCallbackListener.onSingleCallbackConfirmed(PanterDialog.this, checkedPosition,
                            items.get(checkedPosition));
                }
                // With a choice, the positive listener runs after the choice callback; with no row
                // chosen it does not run at all.
                if (positiveListener != null) {
                    positiveListener.onDialogButtonClicked(PanterDialog.this);
                }
                // The tap is already on the main thread, so dismiss() closes the window before
                // onClick returns.
                dismiss();
            }
        });
        // The divider between the buttons shows only when both are visible; a dialog with only a
        // positive button has none.
        divider.setVisibility(negativeView.getVisibility() == View.VISIBLE
                && positiveView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

        d.setContentView(root);
        // One flag drives both the back key and outside touches, so they are always on or off
        // together.
        d.setCancelable(cancelable);
        d.setCanceledOnTouchOutside(cancelable);

        Window window = d.getWindow();
        if (window != null) {
            // A transparent window background lets the panel's rounded corners show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            if (bottomGravity) {
                lp.gravity = Gravity.BOTTOM;
                // Example: a 1080 px wide screen at density 3 gives 1080 - 60 = 1020 px, and y
                // lifts the window 30 px off the bottom edge.
                lp.width = screenWidth - (int) dp(20);
                lp.y = (int) dp(10);
            } else {
                lp.gravity = Gravity.CENTER;
                // Example: a 1080 px wide screen gives an 864 px wide dialog.
                lp.width = (int) (screenWidth * 0.8f);
            }
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // Any value other than SLIDE, including null, keeps the style's window animation.
            if (animation == Animation.SLIDE) {
                window.setWindowAnimations(R.style.searchDialogAnim);
            }
        }
        return d;
    }

    /**
     * Fills the container with one checkable row per item; through checkedPosition the rows act as
     * radio buttons.
     */
    private void bindItems(LinearLayout container) {
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        // Reads the theme's single-choice indicator; it is 0 when the theme has none, and then
        // rows show no check mark.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listChoiceIndicatorSingle});
        int checkMark = a.getResourceId(0, 0);
        a.recycle();
        // Shared by all row listeners so that a tap can uncheck the other rows.
        final List<CheckedTextView> rows = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            CheckedTextView row = new CheckedTextView(context);
            row.setText(items.get(i));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(Color.parseColor("#333333"));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int) dp(20), 0, (int) dp(16), 0);
            if (checkMark != 0) {
                row.setCheckMarkDrawable(checkMark);
            }
            // checkedPosition is -1 on the first build, so no row starts checked.
            row.setChecked(position == checkedPosition);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the choice first, then checks only the tapped row; tapping row 2 of
                    // 4 unchecks rows 0, 1 and 3.
                    checkedPosition = position;
                    for (int j = 0; j < rows.size(); j++) {
                        rows.get(j).setChecked(j == position);
                    }
                }
            });
            rows.add(row);
            // Every row spans the width and is 48 dp high.
            container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) dp(48)));
        }
    }

    /**
     * A null text hides the button and leaves it without a listener; a null colour keeps the
     * layout's text colour.
     */
    private void bindButton(TextView view, String text, Integer color, View.OnClickListener listener) {
        if (text == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(text);
        if (color != null) {
            view.setTextColor(resolveColor(color));
        }
        view.setOnClickListener(listener);
    }

    /**
     * A colour resource id (package byte 0x01..0x7f naming a colour resource) is looked up;
     * anything else is taken as a colour value.
     */
    private int resolveColor(int colorOrRes) {
        // Example: Color.parseColor("#333333") has top byte 0xFF, above 0x7f, so it is returned as
        // a colour; an app resource id has top byte 0x7f and is looked up.
        int packageByte = colorOrRes >>> 24;
        if (packageByte >= 0x01 && packageByte <= 0x7f) {
            // A colour whose alpha byte is 0x7f or lower also reaches the lookup; the lookup
            // throws, and the value is then returned unchanged.
            try {
                Resources res = context.getResources();
                // Ids of any other resource type fall through and are returned unchanged.
                if ("color".equals(res.getResourceTypeName(colorOrRes))) {
                    return res.getColor(colorOrRes);
                }
            } catch (Resources.NotFoundException ignored) {
                // not a resource id: a colour value
            }
        }
        return colorOrRes;
    }

    private float dp(float value) {
        // Converts dp to pixels with the context's display density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the work runs at once; elsewhere it is posted to the main looper,
        // which runs posted work in order, so a show() followed by a dismiss() from one thread
        // keep their order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
