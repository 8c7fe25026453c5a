/*
 * Rounded red text badge for tabs that can be moved from one target view to another. The
 * constructor styles the badge and gives it FrameLayout params pinned to the top-right.
 * setTargetView detaches it from any earlier target, then adds it to the target's FrameLayout
 * parent, or wraps the target in a new FrameLayout in the same slot. Visibility follows the text
 * on every setText call.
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
 * Red count badge for a tab: setTargetView puts it over the target's top-right corner (wrapping the
 * target in a FrameLayout when its parent is not one). It shows while its text is non-empty, so
 * setText(null) or "" hides it.
 */
public class TabBadgeView extends AppCompatTextView {

    public TabBadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        int padding = dp(4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FB6245"));
        background.setCornerRadius(dp(8));
        setBackground(background);
        // These params are kept when the badge is added to a FrameLayout, which places it in the
        // corner. setBadgeMargin also depends on them being FrameLayout params.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // The text is still empty here, so the badge starts GONE.
        setVisibility(TextUtils.isEmpty(getText()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Margins of the badge inside the target's frame, in dp.
     */
    public void setBadgeMargin(int leftDp, int topDp, int rightDp, int bottomDp) {
        // The cast depends on the params set in the constructor; params of another type would fail
        // here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(dp(leftDp), dp(topDp), dp(rightDp), dp(bottomDp));
        setLayoutParams(params);
    }

    public void setTargetView(View target) {
        // Removes the badge from the frame of any earlier target before it moves, since a view can
        // have only one parent.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A null target, or one with no ViewGroup parent, leaves the badge detached and unseen.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        // The index and params are read before the target is removed, so the new FrameLayout takes
        // the target's exact position and layout params.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added last, so the badge is drawn over the target.
        container.addView(this);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
