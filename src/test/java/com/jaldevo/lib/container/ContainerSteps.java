/*
 * Gives the container tests their shared steps on top of AppDriver. signIn takes the app from
 * launch to the main screen, and openPolicyMiniApp builds on it. leaveAndReturn reaches into the
 * driver's private controller list to play a trip to the background and back. The bridge helpers
 * work through Robolectric's WebView shadow: call invokes the object registered as "_dsbridge" by
 * reflection, with the JSON a page's script would send, and lastAnswer reads the callback's
 * payload back out of the last script the native side evaluated. await is the polling loop the
 * other steps use between pieces of asynchronous work.
 */
package com.jaldevo.lib.container;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.jaldevo.lib.container.webview.JSWebView;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;

import com.blankj.utilcode.util.UtilsFileProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps the container's tests share: signing in, sending the app to the background, a page's bridge calls. */
public final class ContainerSteps {

    /**
     * Holds only static steps, so it is never instantiated.
     */
    private ContainerSteps() {
    }

    /** From the app's start: agrees to the privacy terms and signs in as 13800000001; returns the main screen. */
    public static Activity signIn(AppDriver app) throws Exception {
        // Android starts the manifest's providers with the app; Robolectric leaves it to the test. The utility
        // library's provider sets the library up on the main thread (the app's worker threads use it later).
        Robolectric.buildContentProvider(UtilsFileProvider.class).create(app.app.getPackageManager()
                .resolveContentProvider(app.app.getPackageName() + ".utilcode.fileprovider", PackageManager.GET_META_DATA));
        app.launch();
        // The first launch's screen is not kept; the login screen used below is the one the second
        // launch returns.
        Activity login = app.launch();
        AppDriver.dialogView(R.id.agreeTextView).performClick();
        app.type(login, R.id.user_login_username_edittext, "13800000001");
        app.type(login, R.id.user_login_password_edittext, "Abc12345");
        // Types whichever captcha the fake server handed out first; if it has issued none, next()
        // throws NoSuchElementException.
        app.type(login, R.id.user_login_verification_code, app.server.captchas.values().iterator().next());
        return app.click(login, R.id.user_login_btn);
    }

    /**
     * The user leaves the app (every screen is stopped, the finished ones go away) and comes back to the screen
     * shown, which starts again.
     */
    @SuppressWarnings("unchecked")
    public static void leaveAndReturn(AppDriver app, Activity shown) throws Exception {
        // The field is private to AppDriver, so it is read by reflection; renaming it there makes
        // getDeclaredField throw NoSuchFieldException.
        Field field = AppDriver.class.getDeclaredField("controllers");
        field.setAccessible(true);
        // The loop walks a copy because finished controllers are removed from the driver's own
        // list inside it; removing from the list being iterated would throw
        // ConcurrentModificationException.
        List<ActivityController<? extends Activity>> controllers =
                new ArrayList<>((List<ActivityController<? extends Activity>>) field.get(app));
        ActivityController<? extends Activity> back = null;
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == shown) {
                back = controller;
            }
            // Every screen is stopped, the shown one included, before any of them comes back.
            controller.pause().stop();
            // Only finished screens are destroyed and dropped from the driver's list, so the
            // driver no longer drives them.
            if (controller.get().isFinishing()) {
                controller.destroy();
                ((List<?>) field.get(app)).remove(controller);
            }
        }
        // Fails here, not with a NullPointerException below, when the shown screen is not among
        // the driver's controllers.
        assertNotNull(back);
        back.restart().resume();
        app.idle();
    }

    /**
     * Signs in (the main screen fetches the server's H5 bundles) and opens the policy mini-app from the home tab
     * ("政策中心" 更多); returns its container screen.
     */
    public static Activity openPolicyMiniApp(AppDriver app) throws Exception {
        Activity main = signIn(app);
        return app.click(main, R.id.ll_policycenter_more);
    }

    /** Waits (running the main looper) until the condition holds, at most about 10 s. */
    public static void await(AppDriver app, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The condition is checked before each idle, so one that already holds costs no idle;
        // after 25 rounds the loop just ends without failing, and callers must assert afterwards.
        for (int i = 0; i < 25 && !condition.call(); i++) {
            app.idle();
        }
    }

    /** The container's web view of a mini-app screen. */
    public static JSWebView webView(Activity container) {
        return container.findViewById(com.jaldevo.lib.container.R.id.wv_webview);
    }

    /**
     * A page's call through the bridge, as its script makes it: window._dsbridge.call(name, {data, _dscbstub}).
     * Returns the bridge's immediate answer (of a synchronous method: {"code":0,"data":...}).
     */
    public static JSONObject call(AppDriver app, JSWebView webView, String name, String arg) throws Exception {
        Object bridge = shadowOf((WebView) webView.getView()).getJavascriptInterface("_dsbridge");
        // setAccessible lets invoke reach the public method even when the bridge's class is not
        // public.
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // A null arg becomes {}; any other arg is inserted as is and must be valid JSON. The stub
        // "dscb" names the callback that lastAnswer later finds as window.dscb(.
        String answer = (String) call.invoke(bridge, name,
                "{\"data\":" + (arg == null ? "{}" : arg) + ",\"_dscbstub\":\"dscb\"}");
        // Runs the main-looper work the call posted, such as the callback's script, before the
        // answer is parsed.
        app.idle();
        return new JSONObject(answer);
    }

    /** The last answer the page's callback got (what the native side handed to the page's function). */
    public static String lastAnswer(JSWebView webView) throws Exception {
        // Only the last evaluated script counts, so a later unrelated evaluation hides an earlier
        // answer.
        String script = shadowOf((WebView) webView.getView()).getLastEvaluatedJavascript();
        if (script == null || !script.contains("window.dscb(")) {
            return null;
        }
        // Takes the text between "window.dscb(" and the last ".data);}catch": from
        // window.dscb({"data":{"code":"0"}}.data);}catch... it keeps {"data":{"code":"0"}}. If the
        // end marker is absent, lastIndexOf gives -1 and substring throws.
        String json = script.substring(script.indexOf("window.dscb(") + "window.dscb(".length(),
                script.lastIndexOf(".data);}catch"));
        Object data = new JSONObject(json).opt("data");
        // A missing or JSON-null data gives null; an object comes back as its JSON text and a
        // string as it is, so the example above returns {"code":"0"}.
        return data == null || data == JSONObject.NULL ? null : data.toString();
    }
}
