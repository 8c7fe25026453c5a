/*
 * Gathers the steps the account tests share. It reaches the no-company landing through sign-in,
 * relaunch and the personal info form. It reads toasts, including those that carry their own view,
 * and finds, lays out and scrolls lists. It also triggers a list's refresh and finds shown views
 * by their text. The list helpers idle the main looper for 100 ms before reading views, so rows
 * posted by adapters are laid out first.
 */
package com.jaldevo.zqtcompany.ui.login.account;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.LoginSteps;
import com.jaldevo.zqtcompany.ui.org.AboutCompanyActivity;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The steps the account tests share: reaching the no-company landing, reading toasts and lists. */
public final class AccountSteps {

    /**
     * Only static helpers; no instances.
     */
    private AccountSteps() {
    }

    /**
     * Signs in a user who has no real name yet, opens the app again (the automatic sign-in asks for personal info)
     * and fills in the name: the no-company landing opens.
     */
    public static Activity aboutCompany(AppDriver app, String user, String name) throws Exception {
        // The screen after sign-in is ignored; the relaunch below decides where the user goes.
        LoginSteps.signIn(app, LoginSteps.signInScreen(app), user, "Abc12345");
        Activity person = app.launch();
        assertTrue(person.getClass().getName(), person instanceof SetPersonInfoActivity);
        app.type(person, R.id.account_person_name_edittext, name);
        Activity about = app.click(person, R.id.account_person_btn);
        assertTrue(about.getClass().getName(), about instanceof AboutCompanyActivity);
        return about;
    }

    /** The text of the last toast, also of the app's toasts with an icon (a view of their own). */
    public static String toast() {
        // A toast with a custom view is searched for its first direct TextView child; a plain
        // toast or no toast falls back to AppDriver.lastToast.
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (((ViewGroup) view).getChildAt(i) instanceof TextView) {
                    return ((TextView) ((ViewGroup) view).getChildAt(i)).getText().toString();
                }
            }
        }
        return AppDriver.lastToast();
    }

    /** The list inside a view (a RefreshRecyclerView or a RecyclerView), laid out. */
    public static RecyclerView list(View view) {
        // The looper is advanced before anything else, so even a RecyclerView passed in directly
        // is laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        // Only direct children are searched; a view that is neither a RecyclerView nor a ViewGroup
        // throws ClassCastException.
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) ((ViewGroup) view).getChildAt(i);
            }
        }
        throw new AssertionError("no list in " + view);
    }

    /** A row of the list, as shown. */
    public static View row(View view, int position) {
        RecyclerView list = list(view);
        list.scrollToPosition(position);
        // Lets the scroll lay out the row; findViewByPosition gives null for rows not attached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.getLayoutManager().findViewByPosition(position);
        if (row == null) {
            throw new AssertionError("row " + position + " not shown");
        }
        return row;
    }

    /** The text of a view of a row. */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Scrolls the list to its end, as a user does to see the next page. */
    public static void scrollToEnd(AppDriver app, View view) {
        RecyclerView list = list(view);
        // The distance is far past any list's height, so the list reaches its end and its
        // load-more can fire.
        list.scrollBy(0, 100000);
        app.idle();
    }

    /** Pulls the list down far enough to refresh it (the listener the pull gesture calls). */
    public static void pullToRefresh(AppDriver app, SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout keeps its listener private, so reflection fetches it; setRefreshing
        // alone does not notify the listener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first so the layout is in the state a real pull leaves it in.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        app.idle();
    }

    /** The shown view with the text (a tab title, a menu item). */
    public static View withText(View root, String text) {
        // Searches depth-first in child order and returns the first match; a match that is hidden,
        // directly or through an ancestor, is skipped.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no shown view in the tree has exactly this text.
        return null;
    }
}
