/*
 * Small rounded red text badge for a view. The constructor styles the badge, hides it and attaches
 * it to the target's top-right corner. When the target's parent is a FrameLayout, the badge is
 * added to that parent directly; otherwise a new FrameLayout takes the target's slot and holds
 * both views. setText then decides whether the badge is shown.
 */
package com.jaldevo.lib.base.view.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Red count badge laid over the top-right corner of a target view. The constructor puts the
 * target into a FrameLayout (in the target's place and with its layout params) together with the
 * badge. The badge shows while it holds text (setText) and is hidden when the text is empty or on
 * hide().
 */
public class BadgeView extends AppCompatTextView {

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int padding = dp(4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FB6245"));
        background.setCornerRadius(dp(8));
        setBackground(background);
        // Starts hidden; text set later makes it visible.
        setVisibility(View.GONE);
        attachTo(target);
    }

    private void attachTo(View target) {
        // A null target, or one with no ViewGroup parent, leaves the badge unattached, so it never
        // appears.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
        if (parent instanceof FrameLayout) {
            parent.addView(this, badgeParams);
            return;
        }
        // The index and layout params are read before removal, because after removeView
        // indexOfChild returns -1. The wrapper then takes the target's exact slot and sizing.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, badgeParams);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // The TextView setText variants route through this overload, so any empty or null text
        // hides the badge and other text shows it.
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private int dp(int value) {
        // Rounds dp to pixels; for example, 8 dp at density 2.0 gives a 16 px corner radius.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
