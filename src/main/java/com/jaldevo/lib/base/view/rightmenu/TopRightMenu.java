/*
 * Builds a dropdown menu from a list of items. The setters record options and rows. showAsDropDown
 * inflates a fresh content view, adds one inflated row per item, wraps it in a focusable
 * PopupWindow 160dp wide and shows it under the anchor. The activity window is dimmed while the
 * menu is open and restored by the popup's dismiss listener. Items build up across addMenuList
 * calls and stay after the menu closes, so every show rebuilds the same rows.
 */
package com.jaldevo.lib.base.view.rightmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldevo.lib.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup menu under the top-right button of a page: one row per {@link MenuItem}; tapping a row
 * reports its position to the {@link OnMenuItemClickListener} and closes the menu.
 * The constructor only keeps the activity, so a menu may be created off the main thread; the
 * popup itself is built in {@link #showAsDropDown(View, int, int)}.
 */
public class TopRightMenu {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }

    private final Activity activity;
    private final List<MenuItem> menuItems = new ArrayList<>();
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean showIcon = true;
    private boolean dimBackground = true;
    private boolean needAnimationStyle = true;
    private int animationStyle;
    private OnMenuItemClickListener onMenuItemClickListener;
    private PopupWindow popupWindow;

    public TopRightMenu(Activity activity) {
        this.activity = activity;
    }

    /**
     * Height of the menu in pixels.
     */
    public TopRightMenu setHeight(int height) {
        // Zero or a negative value falls back to wrap-content; for example, setHeight(0) gives a
        // menu as tall as its rows.
        this.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        return this;
    }

    public TopRightMenu showIcon(boolean show) {
        this.showIcon = show;
        return this;
    }

    /**
     * Darkens the page while the menu is open.
     */
    public TopRightMenu dimBackground(boolean dim) {
        this.dimBackground = dim;
        return this;
    }

    public TopRightMenu needAnimationStyle(boolean need) {
        this.needAnimationStyle = need;
        return this;
    }

    /**
     * Window animation style of the popup, used when {@link #needAnimationStyle(boolean)} is on.
     */
    public TopRightMenu setAnimationStyle(int style) {
        this.animationStyle = style;
        return this;
    }

    /**
     * Appends rather than replaces, so calling it twice shows both lists; null is ignored.
     */
    public TopRightMenu addMenuList(List<MenuItem> items) {
        if (items != null) {
            menuItems.addAll(items);
        }
        return this;
    }

    public TopRightMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
        return this;
    }

    public TopRightMenu showAsDropDown(View anchor, int xoff, int yoff) {
        // A finishing activity gets no menu, and the method returns without building anything.
        if (activity.isFinishing()) {
            return this;
        }
        // A menu still open from an earlier call is closed first, before the field is replaced.
        // Its dismiss listener then restores the window alpha.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        View content = LayoutInflater.from(activity).inflate(R.layout.layout_top_right_menu, null, false);
        LinearLayout list = content.findViewById(R.id.trm_menu_list);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int i = 0; i < menuItems.size(); i++) {
            // A captured copy of the loop index, so each row's click reports its own position.
            final int position = i;
            MenuItem item = menuItems.get(i);
            View row = inflater.inflate(R.layout.item_top_right_menu, list, false);
            ImageView icon = row.findViewById(R.id.trm_menu_item_icon);
            TextView text = row.findViewById(R.id.trm_menu_item_text);
            text.setText(item.getText());
            if (showIcon && item.getIcon() != null) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageDrawable(item.getIcon());
            } else {
                icon.setVisibility(View.GONE);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed before the listener runs, so a listener that opens
                    // another menu or dialog starts from a closed menu.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onMenuItemClick(position);
                    }
                }
            });
            list.addView(row);
        }

        // A fixed width of 160dp converted to pixels; at density 2.0 this gives 320px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160,
                activity.getResources().getDisplayMetrics());
        // The last argument makes the popup focusable. Together with the background and
        // outside-touchable settings that follow, this lets the back key and outside taps close
        // it.
        popupWindow = new PopupWindow(content, width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                activity.getResources().getDisplayMetrics()));
        // An animation style of 0 means none was set, so the platform default stays.
        if (needAnimationStyle && animationStyle != 0) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity whenever the menu closes, whether by a row tap, an outside
                // tap or the back key, undoing the dimming below.
                setBackgroundAlpha(1f);
            }
        });
        popupWindow.showAsDropDown(anchor, xoff, yoff);
        // Dims after showing; 0.7 leaves the page at 70% opacity behind the menu.
        if (dimBackground) {
            setBackgroundAlpha(0.7f);
        }
        return this;
    }

    /**
     * Changes the alpha of the whole activity window, so only setting it back to 1f undoes it.
     */
    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
