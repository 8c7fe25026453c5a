/*
 * Shows a menu of text rows in a dialog window anchored to the bottom of the screen. setMenuItems
 * copies the items before the menu is shown. onCreateView turns each item into a row, puts thin
 * lines between rows and hands each row's taps to that item's listener. onStart places the window
 * along the bottom edge at full width. The cancel row and a touch outside close the menu, while
 * item rows rely on their listener to close it.
 */
package com.jaldevo.lib.base.view.menufragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevo.lib.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom menu (a platform DialogFragment, shown with an Activity's getFragmentManager()): one row
 * per MenuItem, showing its text, and a 取消 row. A row tap goes to the item's
 * MenuItemOnClickListener, which closes the menu first.
 */
public class BottomMenuFragment extends DialogFragment {

    /**
     * Rows are built from this list once, when the view is created; items set later don't add
     * rows.
     */
    private final List<MenuItem> mMenuItems = new ArrayList<>();

    public BottomMenuFragment() {
    }

    /**
     * Call before the menu is shown; replaces earlier items, and a null list leaves the menu with
     * only the cancel row.
     */
    public void setMenuItems(List<MenuItem> menuItems) {
        mMenuItems.clear();
        if (menuItems != null) {
            mMenuItems.addAll(menuItems);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_style);
        // A menu restored by the system has lost its items and their actions.
        if (savedInstanceState != null && mMenuItems.isEmpty()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.base_fragment_bottom_menu, container, false);
        LinearLayout items = root.findViewById(R.id.base_menu_items);
        for (int i = 0; i < mMenuItems.size(); i++) {
            MenuItem menuItem = mMenuItems.get(i);
            // A 1 px line goes before every row but the first, so three items give two lines.
            if (i > 0) {
                View line = new View(inflater.getContext());
                line.setBackgroundColor(0xFFF2F3F5);
                items.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView row = (TextView) inflater.inflate(R.layout.base_item_bottom_menu, items, false);
            row.setText(menuItem.getText());
            // A null listener leaves the row without an action; the row itself never closes the
            // menu.
            row.setOnClickListener(menuItem.getMenuItemOnClickListener());
            items.addView(row);
        }
        root.findViewById(R.id.base_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // There is no dialog when the fragment is used without one, and then there is no window to
        // place.
        if (getDialog() == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        if (window != null) {
            // Bottom gravity, full width and wrap height make the window a sheet along the
            // screen's bottom edge.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.searchDialogAnim);
        }
    }
}
