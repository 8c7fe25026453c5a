/*
 * Test helpers that drive the app through AppDriver and inspect what it shows. signIn goes through
 * splash, privacy and login to the main screen. messagePage and messageList find a message type's
 * page under the messages tab, and list finds the RecyclerView on other screens. rows and
 * scrollToEnd lay a list out at a fixed size, because Robolectric runs no frames on its own.
 * message reads the test server's inbox state, so tests can check server effects next to the UI.
 */
package com.jaldevo.chat.company.push;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaldevo.lib.base.view.badgeview.TabBadgeView;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.main.UserMainActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Signs in from the app's start, opens the main screen's messages tab and reads its lists. */
public final class MessageApp {

    private MessageApp() {
    }

    /** Launches twice, agrees to privacy, signs in as 13800000001 and returns the main screen. */
    public static Activity signIn(AppDriver app) throws Exception {
        app.launch();
        // SplashActivity shows the guide pages on the very first open and goes to the login page
        // only on a later open, so the first launch is discarded and the second one yields the
        // login screen.
        Activity login = app.launch();
        AppDriver.dialogView(R.id.agreeTextView).performClick();
        app.type(login, R.id.user_login_username_edittext, "13800000001");
        app.type(login, R.id.user_login_password_edittext, "Abc12345");
        // Uses the first captcha the test server holds, which assumes the login screen has just
        // requested one.
        app.type(login, R.id.user_login_verification_code, app.server.captchas.values().iterator().next());
        Activity main = app.click(login, R.id.user_login_btn);
        // The class name is the failure message, so a failed sign-in shows which screen it landed
        // on instead.
        assertTrue(main.getClass().getName(), main instanceof UserMainActivity);
        return main;
    }

    /** Opens the messages tab; returns its page for type "1" (index 0) or "2" (index 1). */
    public static View messagePage(AppDriver app, Activity main, int index) throws Exception {
        app.click(main, R.id.main_tab_message);
        // The messages tab fragment is looked up by its tag. Its PushInfoFragment children are
        // collected in order, so index 0 is the type "1" page and index 1 is the type "2" page.
        Fragment tab = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("UserMainTab1");
        List<Fragment> pages = new ArrayList<>();
        for (Fragment child : tab.getChildFragmentManager().getFragments()) {
            if (child instanceof PushInfoFragment) {
                pages.add(child);
            }
        }
        return pages.get(index).getView();
    }

    /** The list of a messages tab's page. */
    public static RecyclerView messageList(AppDriver app, Activity main, int index) throws Exception {
        return messagePage(app, main, index).findViewById(com.jaldevo.chat.company.R.id.push_list_frag);
    }

    /** The list inside the screen's RefreshRecyclerView. */
    public static RecyclerView list(Activity activity) {
        // Message screens hold their list under push_list_frag, and picker screens use picker_list
        // instead. In both cases the RecyclerView is found by the depth-first search below.
        ViewGroup refresh = activity.findViewById(com.jaldevo.chat.company.R.id.push_list_frag);
        if (refresh == null) {
            refresh = activity.findViewById(com.jaldevo.common.company.R.id.picker_list);
        }
        return (RecyclerView) find(refresh, RecyclerView.class);
    }

    /** Lays the list out (as a frame would) and returns its shown rows. */
    public static List<View> rows(RecyclerView list) {
        // A RecyclerView creates child views only for rows that fit its height. A 4000-pixel
        // height lets every row of a short test list exist as a child.
        layout(list, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Scrolls a screen-high list to its end, as a user's swipe up does. */
    public static void scrollToEnd(RecyclerView list) {
        // A 1000-pixel height is small enough that a page of 10 rows overflows. Scrolling by
        // 100000 then reaches the last row, which the detail tests use to trigger loading the next
        // page.
        layout(list, 1000);
        list.scrollBy(0, 100000);
    }

    private static void layout(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
    }

    /** The unread badge of the messages tab's type tab (null when none shows). */
    public static String badge(Activity main, int index) {
        TabLayout tabs = main.findViewById(R.id.main_message_tl);
        View badge = find(tabs.getTabAt(index).getCustomView(), TabBadgeView.class);
        // A badge that is not VISIBLE counts as no badge, so the method returns null instead of
        // the stale text.
        return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : null;
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type, starting with
     * the view itself. A null view or a leaf without a match returns null.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The server's message of that id, or null once deleted. */
    public static JsonObject message(AppDriver app, String id) {
        // Scans the test server's inbox array by id. A deleted message is gone from that array,
        // which is why null means deleted.
        for (JsonElement element : app.server.state.getAsJsonObject("message").getAsJsonArray("inbox")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
