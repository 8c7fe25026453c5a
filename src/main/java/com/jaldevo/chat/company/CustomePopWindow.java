/*
 * Builds and shows the long-press menu of the message list: a single text item, measured at
 * runtime and laid over the centre of the pressed row. One shared instance holds the open
 * PopupWindow, so each initPopWindow call first closes the previous menu and then builds the new
 * one. The item's click closes the window and then reports the row's position and PushData to the
 * PopupListener. The window's dismiss listener clears the shared reference only if it still points
 * at that same window.
 */
package com.jaldevo.chat.company;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldevo.chat.company.push.data.PushData;

/**
 * 消息列表长按弹出的菜单：一项“置顶”或“取消置顶”（按 orders 是否大于 1）。
 * Only one menu is open at a time; opening another closes the previous one.
 */
public class CustomePopWindow {

    /**
     * Created lazily by getInstance, so every caller shares one popupWindow slot.
     */
    private static CustomePopWindow instance;

    /**
     * The menu now open, or null; dismiss() reads it so that a new menu replaces the old one.
     */
    private PopupWindow popupWindow;

    private CustomePopWindow() {
    }

    public static synchronized CustomePopWindow getInstance() {
        if (instance == null) {
            instance = new CustomePopWindow();
        }
        return instance;
    }

    /**
     * Shows the menu over the middle of the pressed row. A tap on the item closes the menu and
     * hands the row's position and data to the listener; a tap outside only closes it.
     */
    public void initPopWindow(Activity activity, View anchor, final PushData pushData, final int position, final PopupListener listener) {
        // When the activity, anchor or data is missing, nothing is shown and any open menu stays
        // as it is, because this return comes before dismiss().
        if (activity == null || anchor == null || pushData == null) {
            return;
        }
        // Closes the previous menu before building a new one, so at most one is on screen.
        dismiss();

        TextView item = new TextView(activity);
        int padH = dp(activity, 20);
        int padV = dp(activity, 12);
        item.setPadding(padH, padV, padH, padV);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        item.setTextColor(Color.parseColor("#333333"));
        item.setBackgroundColor(Color.WHITE);
        // Uses the same rule as PushData.compareTo: only orders above 1 counts as pinned, so
        // orders of 1 or 0 both read 置顶.
        item.setText(pushData.getOrders() > 1 ? "取消置顶" : "置顶");

        // The last argument makes the window focusable, so outside taps and the back key reach it.
        final PopupWindow window = new PopupWindow(item, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Setting a background lets outside touches dismiss the window on older platform versions;
        // a transparent one keeps the item's white as the only fill.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // A window dismissed after a newer one has opened must not clear the newer
                // reference, hence the identity check.
                if (popupWindow == window) {
                    popupWindow = null;
                }
            }
        });
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first means the listener runs with no menu open and can open another
                // one.
                window.dismiss();
                if (listener != null) {
                    listener.onPopupClick(position, pushData);
                }
            }
        });
        popupWindow = window;

        // The window is not shown yet, so the item is measured here to get its size for centring.
        item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Example: a 1080×200 px row and a 240×100 px item give xOff 420 and yOff -150, so the
        // item spans 50–150 px down the row and is centred on its midline at 100.
        int xOff = (anchor.getWidth() - item.getMeasuredWidth()) / 2;
        int yOff = -(anchor.getHeight() + item.getMeasuredHeight()) / 2;
        window.showAsDropDown(anchor, xOff, yOff);
    }

    private void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    private static int dp(Activity activity, int dp) {
        // Adds 0.5 before truncating so the value rounds: at density 2.625, 20 dp is 52.5 px and
        // becomes 53.
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface PopupListener {
        void onPopupClick(int position, PushData pushData);
    }
}
