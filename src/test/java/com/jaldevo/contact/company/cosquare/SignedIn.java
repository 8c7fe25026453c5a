package com.jaldevo.contact.company.cosquare;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.ui.login.LoginSteps;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Test steps shared by this tests: the sign-in from the app's start, and taps into popups. */
public final class SignedIn {

    private SignedIn() {
    }

    /** Launches the app twice, agrees to the privacy terms and signs in as 13800000001; returns the main screen. */
    public static Activity mainScreen(AppDriver app) throws Exception {
        return LoginSteps.signIn(app, LoginSteps.signInScreen(app), "13800000001", "Abc12345");
    }

    /** Taps a row of a list in the popup window shown last. */
    public static void tapPopupRow(AppDriver app, int listId, int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(listId);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        app.idle();
    }

    /** The list inside a view (the view itself, or the RecyclerView a refresh layout holds). */
    public static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) ((ViewGroup) view).getChildAt(i);
            }
        }
        throw new AssertionError("no list in " + view);
    }

    /** A row of the list as its adapter binds it. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }
}
