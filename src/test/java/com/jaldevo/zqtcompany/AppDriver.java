/*
 * Runs the app under Robolectric the way a user would. The constructor starts a StubServer and
 * points the app's server setting at it. launch and start create real activity controllers, and
 * follow walks the chain of screens each activity starts. Every controller is kept so that stop
 * can tear the screens down before it stops the server. idle is the common wait: it alternates
 * running the main looper with short sleeps, so replies from background threads get posted and
 * handled.
 */
package com.jaldevo.zqtcompany;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app as a user does, from its launcher, against the stand-in server. */
public class AppDriver {

    public final StubServer server;
    public final Application app;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    public AppDriver() throws Exception {
        // The server has to be running before ServerSetting reads its URL below.
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // A new app process has no upload progress handler (an earlier test's one holds a dialog of its own run).
        com.jaldevo.lib.base.service.web.progress.ProgressHelper.setProgressHandler(null);
        ServerSetting.pointAppAt(app, server);
    }

    public void stop() {
        for (ActivityController<? extends Activity> controller : controllers) {
            try {
                // Each screen goes through pause, stop and destroy; one that is already finished
                // throws, and the exception is swallowed so the remaining screens and the server
                // still get stopped.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        server.stop();
    }

    /** Runs the main looper until the app's requests are answered and their callbacks ran. */
    public void idle() {
        // Fifteen rounds of idle followed by a 40 ms sleep give background work about 600 ms to
        // post callbacks; the final idle runs whatever the last sleep let in.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the app from its launcher icon; returns the screen it ends on (following the screens it starts). */
    public Activity launch() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return follow(start(launch));
    }

    /** Starts an activity for the intent. */
    public Activity start(Intent intent) throws Exception {
        // The intent must name an explicit component; the class is loaded by that name, so any
        // activity of the app can be started without the caller knowing its type.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity to resumed, and visible attaches its window so views can be
        // laid out and clicked.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup().visible();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Follows the screens the activity starts, as Android would, until one starts nothing more. */
    public Activity follow(Activity activity) throws Exception {
        Intent next;
        // getNextStartedActivity removes each intent it returns from the queue, and the loop ends
        // at the first screen that started nothing or started an intent with no component.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
            activity = start(next);
        }
        return activity;
    }

    /** Clicks a view of the screen and follows the screen it starts. */
    public Activity click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        idle();
        return follow(activity);
    }

    public void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    /** A view of the topmost shown dialog that has it. */
    public static View dialogView(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searched newest first, skipping dialogs no longer showing, so a view id found in several
        // open dialogs is taken from the latest one.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no shown dialog has the view " + id);
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
