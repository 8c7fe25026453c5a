/*
 * Drives the app from tests the way a user would. It signs in through LoginSteps, switches to the
 * contacts tab, routes scheme URLs, and finds views in screens, lists, dialogs and pop-ups by the
 * text they show so it can tap them. Each tap is followed by app.idle() so queued work runs.
 * app.follow(activity) then returns the screen the tap opened, which lets callers chain one screen
 * into the next. All state lives in the AppDriver passed in; the class itself holds only static
 * steps.
 */
package com.jaldevo.contact.company;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.contact.company.main.ContactMainFragment;
import com.jaldevo.lib.container.scheme.SchemeRouter;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.ui.login.LoginSteps;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The contact tests' way into the app: sign in from its start, open the contacts tab, find and tap rows. */
public final class ContactApp {

    private ContactApp() {
    }

    /** Launches the app twice, agrees to the privacy dialog and signs in; returns the screen it ends on. */
    public static Activity signIn(AppDriver app, String phone) throws Exception {
        // The password is fixed, so the phone number alone chooses the account.
        return LoginSteps.signIn(app, LoginSteps.signInScreen(app), phone, "Abc12345");
    }

    /** Opens the contacts tab (index 3) of the main screen and returns its fragment. */
    public static ContactMainFragment contactsTab(AppDriver app, Activity main) {
        // The tab id comes from the app module's R, not this module's.
        main.findViewById(com.jaldevo.zqtcompany.R.id.main_tab_contact).performClick();
        app.idle();
        // After the click and idle, the fragment manager can hold several tab fragments. The
        // contacts tab is the ContactMainFragment that is not hidden.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactMainFragment && !f.isHidden()) {
                return (ContactMainFragment) f;
            }
        }
        throw new AssertionError("no contacts tab");
    }

    /** Signs in as the master admin of company c1 and taps a row of the contacts tab; returns the screen it opens. */
    public static Activity fromContactsTab(AppDriver app, int rowId) throws Exception {
        Activity main = signIn(app, "13800000001");
        contactsTab(app, main).getView().findViewById(rowId).performClick();
        app.idle();
        // follow(main) returns the screen that the row's click started from the main screen.
        return app.follow(main);
    }

    /** Routes a scheme URL as the H5 pages' JS APIs do; returns the screen it opens. */
    public static Activity scheme(AppDriver app, String url) throws Exception {
        // dealScheme starts its screen from the application context. The intent is therefore read
        // from the application's shadow and then started by hand, because Robolectric only records
        // started intents.
        SchemeRouter.dealScheme(url);
        Intent started = shadowOf(app.app).getNextStartedActivity();
        if (started == null) {
            throw new AssertionError("the scheme opened nothing: " + url);
        }
        return app.follow(app.start(started));
    }

    /** The first text view under root that shows the text, or null. */
    public static TextView text(View root, String text) {
        // contentEquals compares against any CharSequence, so styled or spanned text still matches
        // by its characters. The search is depth first, so the first match in child order wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of a list (RecyclerView or AdapterView) that shows the text. */
    public static View row(ViewGroup list, String text) {
        // Only direct children are checked. For a RecyclerView or ListView this covers only the
        // rows laid out now; a row scrolled out of view ends in the assertion.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The texts the rows of a list show in their view with the id, in order. */
    public static String texts(ViewGroup list, int id) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                // Rows with no view of that id are skipped, and commas go only between texts. Rows
                // showing A and B give "A,B"; no matching rows give an empty string.
                texts.append(texts.length() == 0 ? "" : ",").append(view.getText());
            }
        }
        return texts.toString();
    }

    /** Taps the row of a list that shows the text, and follows the screen it opens from the activity. */
    public static Activity tapRow(AppDriver app, Activity activity, ViewGroup list, String text) throws Exception {
        View row = row(list, text);
        // An AdapterView row has no click listener of its own, so it is tapped as an item click
        // with its position and id. A RecyclerView row is clicked directly. Any other kind of list
        // gets no tap, only the idle and follow.
        if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            int position = adapterView.getPositionForView(row);
            adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
        } else if (list instanceof RecyclerView) {
            row.performClick();
        }
        app.idle();
        return app.follow(activity);
    }

    /** Taps the clickable view that holds the text on the activity's screen, and follows the screen it opens. */
    public static Activity tapText(AppDriver app, Activity activity, String text) throws Exception {
        View target = text(activity.getWindow().getDecorView(), text);
        // Walks up from the text to the nearest ancestor with a click listener, so a label inside
        // a clickable row taps the whole row.
        while (target != null && !target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        if (target == null) {
            throw new AssertionError("nothing to tap shows " + text);
        }
        target.performClick();
        app.idle();
        return app.follow(activity);
    }

    /** Taps what shows the text in the topmost shown dialog (a list row, or a view with a click listener). */
    public static void tapInDialog(AppDriver app, String text) {
        // Dialogs are tried from the last shown back to the first, so the topmost one wins. A
        // dialog that is no longer showing contributes no matches.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            List<TextView> shown = new ArrayList<>();
            if (dialogs.get(i).isShowing()) {
                collect(dialogs.get(i).getWindow().getDecorView(), text, shown);
            }
            for (View target : shown) {
                // Each match climbs until it has a click listener or its parent is an AdapterView.
                // A parent that is not a View ends the climb with null, and that match is passed
                // over for the next one.
                while (target != null && !target.hasOnClickListeners() && !(target.getParent() instanceof AdapterView)) {
                    target = target.getParent() instanceof View ? (View) target.getParent() : null;
                }
                // A row of a list inside a dialog is tapped as an item click with its position and
                // id, as tapRow does.
                if (target != null && target.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) target.getParent();
                    int position = list.getPositionForView(target);
                    list.performItemClick(target, position, list.getItemIdAtPosition(position));
                } else if (target != null) {
                    target.performClick();
                }
                // Stops after the first match that led to a tap. If no match in any shown dialog
                // could be tapped, the loops end in the assertion.
                if (target != null) {
                    app.idle();
                    return;
                }
            }
        }
        throw new AssertionError("no shown dialog shows " + text);
    }

    /**
     * Unlike text, this gathers every match under root in depth-first order. That lets tapInDialog
     * fall back to the next match when one has nothing clickable above it.
     */
    private static void collect(View root, String text, List<TextView> into) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            into.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), text, into);
            }
        }
    }

    /** Taps the entry of the open pop-up menu that shows the text. */
    public static void tapPopup(AppDriver app, String text) {
        PopupWindow popup = shadowOf(app.app).getLatestPopupWindow();
        TextView entry = text(popup.getContentView(), text);
        View target = entry;
        // Climbs to the nearest ancestor with a click listener. If none is found, the text view
        // itself is clicked.
        while (target != null && !target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        (target == null ? entry : target).performClick();
        app.idle();
    }

    /** Hands the result of a screen the activity started for a result back to it, as that screen would. */
    public static void answer(AppDriver app, Activity activity, Intent started, Intent result) {
        // Delivers RESULT_OK with the given data for the intent the activity started. result may
        // be null when only the code matters.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
        app.idle();
    }
}
