/*
 * Shared helpers for the main-screen tests. signIn brings a fresh AppDriver to UserMainActivity,
 * shownTab finds the visible tab page by its fragment tag, and nextStarted reads the intent the
 * app asked to start. text and tap find a shown TextView by its text and click it the way a
 * finger's tap would reach it, through a view's own listener or through the AdapterView's item
 * click; count reads an adapter view's size.
 */
package com.jaldevo.zqtcompany.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.Utils;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.ui.login.LoginSteps;

import org.robolectric.Shadows;

import static org.junit.Assert.assertTrue;

/** Test helper: reaches the main screen from the app's start and finds what it shows. */
public final class MainScreens {

    /**
     * No instances; every member is static.
     */
    private MainScreens() {
    }

    /** Launches twice, agrees to the privacy terms and signs in as 13800000001; returns the main screen. */
    public static UserMainActivity signIn(AppDriver app) throws Exception {
        // One process holds one Application on a device; under the host each test has its own, so the utility
        // library (which finds the top activity for ContainerUtil) is pointed at this test's one.
        Utils.init(app.app);
        // Sign-in runs through the full start, so the result is whatever the app opens after
        // login; the assertion message prints its class if that is not the main screen.
        Activity main = LoginSteps.signIn(app, LoginSteps.signInScreen(app), "13800000001", "Abc12345");
        assertTrue(main.getClass().getName(), main instanceof UserMainActivity);
        return (UserMainActivity) main;
    }

    /** The page of the tab now shown (tabs are tagged UserMainTab0..4). */
    public static Fragment shownTab(FragmentActivity main) {
        // Checks the tags UserMainTab0 to UserMainTab4 in order and returns the first that is
        // added and not hidden; null means no tab page is visible.
        for (int i = 0; i < 5; i++) {
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag("UserMainTab" + i);
            if (tab != null && !tab.isHidden()) {
                return tab;
            }
        }
        return null;
    }

    /** The next screen the app asked to start, from the activity or (ActivityUtils) the application. */
    public static Intent nextStarted(AppDriver app, Activity activity) {
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // Falls back to the application's shadow because starts made through ActivityUtils are
        // recorded there rather than on the activity.
        return next != null ? next : Shadows.shadowOf(app.app).getNextStartedActivity();
    }

    /** The shown view under root whose text is the given text, or null. */
    public static TextView text(View root, String text) {
        // contentEquals compares against any CharSequence, spanned text included, and views that
        // are not shown are skipped, so a hidden label with the same text is never returned.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child order, so the first match in layout order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown tile (a cell of a grid or list) that holds the text, as a finger would. */
    public static void tap(AppDriver app, View root, String title) {
        View cell = text(root, title);
        if (cell == null) {
            throw new AssertionError("no tile " + title);
        }
        // Climbs from the label to the nearest ancestor with a click listener, stopping early at a
        // direct child of an AdapterView, since list cells take taps through the list's item
        // listener.
        while (!cell.hasOnClickListeners() && !(cell.getParent() instanceof AdapterView)) {
            cell = (View) cell.getParent();
        }
        if (cell.hasOnClickListeners()) {
            cell.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) cell.getParent();
            int position = list.getPositionForView(cell);
            // performItemClick hands the cell, its position and the adapter's id for that position
            // to the list's item listener, as a touch would.
            list.performItemClick(cell, position, list.getItemIdAtPosition(position));
        }
        // Lets work posted by the click run before the caller asserts.
        app.idle();
    }

    /** The number of cells an adapter view shows. */
    public static int count(View adapterView) {
        return ((AdapterView<?>) adapterView).getAdapter().getCount();
    }
}
