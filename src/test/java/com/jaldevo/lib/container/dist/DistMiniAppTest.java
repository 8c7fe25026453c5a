/*
 * Follows a Dist app's bundles against the fake server. The first check installs and opens the
 * main app, and jumpVC calls open mini-apps. Version changes in the server's state decide whether
 * a later check fetches anything, and the privacy page opens without the bridge. bundle(i) edits
 * the server's state in place, so the next check sees the new values; downloads counts bundle
 * GETs; loaded reads the URL a screen's web view last loaded.
 */
package com.jaldevo.lib.container.dist;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldevo.lib.base.BaseDistApplication;
import com.jaldevo.lib.base.basecontainer.ContainerUtilDist;
import com.jaldevo.lib.base.util.AppDistSPManager;
import com.jaldevo.lib.container.ContainerSteps;
import com.jaldevo.lib.container.R;
import com.jaldevo.lib.container.activity.ContainerH5Activity;
import com.jaldevo.lib.container.activity.ContainerH5DistActivity;
import com.jaldevo.lib.container.activity.ContainerH5PrivacyActivity;
import com.jaldevo.zqtcompany.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A Dist app checks its bundles against the server, installs and opens its main app, which opens mini-apps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseDistApplication.class)
public class DistMiniAppTest {

    /**
     * jumpVC's argument: the screen to open and its params, here the lease app, its #/home route
     * and its title.
     */
    private static final String OPEN_LEASE = "{\"JumpAndroidName\":\"ContainerH5V1Activity\","
            + "\"ParamsDic\":{\"app\":\"lease\",\"url\":\"#/home\",\"title\":\"租赁服务\"}}";

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static String loaded(Activity screen) {
        return shadowOf((WebView) ContainerSteps.webView(screen).getView()).getLastLoadedUrl();
    }

    private JsonObject bundle(int index) {
        // Returns the server's own object, so a property added to it is what the next check lists.
        return app.server.state.getAsJsonObject("dist").getAsJsonArray("bundles").get(index).getAsJsonObject();
    }

    private int downloads() {
        return DistHost.seen(app, DistHost.BUNDLE_GET);
    }

    @Test
    public void theMainAppComesFromTheServerAndOpensItsMiniApps() throws Exception {
        Activity main = DistHost.openMainApp(app);

        // The latest dialog is the one shown while the main bundle was fetched.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("资源更新中……", ((TextView) dialog.findViewById(com.jaldevo.lib.base.R.id.base_h5zip_hint)).getText().toString());
        assertEquals("首页更新", ((TextView) dialog.findViewById(com.jaldevo.lib.base.R.id.base_h5zip_tip)).getText().toString());
        assertTrue(main instanceof ContainerH5DistActivity);
        assertTrue(DistHost.page("dist").exists());
        assertEquals("file://" + DistHost.page("dist"), loaded(main));

        // The main app opens a mini-app: its bundle is fetched first, the next time it opens at once.
        ContainerSteps.call(app, ContainerSteps.webView(main), "device.navigation.jumpVC", OPEN_LEASE);
        // The lease bundle is fetched before its screen starts, so the screen is awaited.
        Activity lease = DistHost.awaitNext(app, main);
        assertEquals("file://" + DistHost.page("lease") + "#/home", loaded(lease));
        // The main bundle and the lease bundle.
        assertEquals(2, downloads());
        lease.finish();
        // The bundle is on disk now, so the screen is taken without waiting and the download count
        // stays at 2.
        ContainerSteps.call(app, ContainerSteps.webView(main), "device.navigation.jumpVC", OPEN_LEASE);
        Activity again = DistHost.next(app, main);
        assertTrue(String.valueOf(again), again instanceof ContainerH5Activity);
        assertEquals("file://" + DistHost.page("lease") + "#/home", loaded(again));
        assertEquals(2, downloads());
        // dist_lastVersion keeps the version of the main bundle that was installed.
        assertEquals("1.0.0", AppDistSPManager.getValue(String.class, "dist_lastVersion"));
    }

    @Test
    public void onlyNewBundlesTheAppCanRunAreFetched() throws Exception {
        Activity main = DistHost.openMainApp(app);

        // Nothing changed: nothing is fetched, nothing opens.
        assertNull(DistHost.checkBundles(app, main));
        assertEquals(1, downloads());

        // A new main app is fetched and opened.
        bundle(0).addProperty("version", "1.1.0");
        Activity newer = DistHost.checkBundles(app, main);
        assertTrue(String.valueOf(newer), newer instanceof ContainerH5DistActivity);
        assertEquals("1.1.0", AppDistSPManager.getValue(String.class, "dist_lastVersion"));
        assertEquals(2, downloads());

        // One that needs a newer app is not.
        bundle(0).addProperty("version", "2.0.0");
        // A bundle whose appVersion is above the app's own is skipped: nothing is fetched and the
        // stored version stays 1.1.0.
        bundle(0).addProperty("appVersion", "9.0.0");
        // The check runs from the newer main screen, the one now shown.
        assertNull(DistHost.checkBundles(app, newer));
        assertEquals("1.1.0", AppDistSPManager.getValue(String.class, "dist_lastVersion"));
        assertEquals(2, downloads());
    }

    @Test
    public void thePrivacyTermsOpenOnAPlainPageWithoutTheBridge() throws Exception {
        Activity main = DistHost.openMainApp(app);
        String terms = "file://" + DistHost.page("dist") + "#/privacy";

        // app() uses the title for both id and name; the toolbar below shows it.
        ContainerUtilDist.openPrivacyH5(main, DistHost.app("隐私政策", terms));
        Activity privacy = DistHost.next(app, main);
        assertTrue(String.valueOf(privacy), privacy instanceof ContainerH5PrivacyActivity);
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.common_toolbar_title)).getText().toString());
        WebView page = privacy.findViewById(R.id.wv_webview);
        assertEquals(terms, shadowOf(page).getLastLoadedUrl());
        // The plain page has no "_dsbridge" object registered.
        assertNull(shadowOf(page).getJavascriptInterface("_dsbridge"));

        // The close button finishes the screen.
        privacy.findViewById(R.id.tv_close).performClick();
        assertTrue(privacy.isFinishing());
    }
}
