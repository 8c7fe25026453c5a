/*
 * Sets a Dist app up inside the company app's package and drives its bundle flow. start must run
 * first: it writes the static settings in CommonConstants and BaseConstants that the Dist code
 * reads. openMainApp then calls loginFial, takes the first screen and runs checkBundles.
 * checkBundles compares the fake server's request log before and after the check to tell whether a
 * bundle was downloaded, then takes the started screen through awaitNext or next, which pop
 * intents off Robolectric's shadows of the screen and of the application. page, startedForResult
 * and app give the tests a bundle's file, a screen started for a result and a stub ContainerApp.
 */
package com.jaldevo.lib.container.dist;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.UtilsFileProvider;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtilDist;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.DomainUrlUtil;
import com.jaldevo.lib.base.util.H5UpdateHelperDist;
import com.jaldevo.lib.container.ContainerSteps;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host of a Dist app (an app whose Application is BaseDistApplication; the tests set it with @Config): what
 * such an app sets at its start, as ZqtApplication does for the company app, and the steps its tests share.
 */
public final class DistHost {

    /** The Dist app's code: the server lists its bundles and its updates under it. */
    public static final String APP_CODE = "distdemo";

    /** A bundle's download. */
    public static final String BUNDLE_GET = "GET /tng-boot/biz/eversion/dist/file";

    private DistHost() {
    }

    /**
     * The Dist app's settings: the server address (the "domain" setting AppDriver wrote, read as the company app
     * reads it; the authorization service and the pages' settings are on the gateway too), its application id and
     * code, where its bundles and its updates are listed, the addresses it gives its pages, its icons.
     */
    public static void start(AppDriver app) {
        // Android starts the manifest's providers with the app; the utility library's sets the library up.
        Robolectric.buildContentProvider(UtilsFileProvider.class).create(app.app.getPackageManager()
                .resolveContentProvider(app.app.getPackageName() + ".utilcode.fileprovider", PackageManager.GET_META_DATA));
        // Its return value is not used; it runs before BASE_URL_OTHER is read below.
        DomainUrlUtil.getDomainUrl(app.app);
        CommonConstants.APPLICATION_ID = app.app.getPackageName();
        CommonConstants.APP_CODE = APP_CODE;
        String root = CommonConstants.BASE_URL_OTHER + CommonConstants.WEB_URL_CONTEXTPATH;
        CommonConstants.DIST_UPDATE_URL = root + "biz/eversion/dist/list";
        // With APP_CODE "distdemo", the version file is root +
        // "app/update/android/distdemo/version.xml" and the apk is root +
        // "app/update/android/distdemo/distdemo.apk".
        CommonConstants.WEB_UPDATE_URL = root + "app/update/android/" + APP_CODE + "/version.xml";
        CommonConstants.WEB_UPDATE_APK_URL = root + "app/update/android/" + APP_CODE + "/" + APP_CODE + ".apk";
        CommonConstants.BASE_URL_COM_AUTH = CommonConstants.BASE_URL_OTHER;
        CommonConstants.SPZF_JSBRIDGE_URL = CommonConstants.BASE_URL_OTHER + "AGCS_zqc/v3_1/msgpoly/open/sys/config";
        // Taro.getDomain hands the pages this "gateway" entry, which the JS API test reads back as
        // BASE_URL_OTHER.
        CommonConstants.DIST_URL_MAP.put("gateway", CommonConstants.BASE_URL_OTHER);
        BaseConstants.IV_BACK_RESOURCE_ID = R.mipmap.ic_back_black_notext;
        BaseConstants.IC_LAUNCHER = R.mipmap.ic_launcher;
        BaseConstants.IC_RIGHT_MORE = R.mipmap.ic_right_more_black;
    }

    /**
     * Starts the Dist app on its first screen (its bundled page, as ContainerUtilDist opens it while the app has no
     * bundle), lets it check its bundles and returns the main app's screen that the check downloads and opens.
     */
    public static Activity openMainApp(AppDriver app) throws Exception {
        start(app);
        ContainerUtilDist.loginFial(app.app);
        // No screen is given, so the first screen comes from the intent the application started.
        Activity first = next(app, null);
        return checkBundles(app, first);
    }

    /**
     * The Dist app's bundle check, as BaseDistActivity.checkH5 runs it when the app comes to the foreground in a
     * Dist app's own package (this host's package is the company app's, which checkH5 sends to the company's
     * check); returns the screen it opens after fetching a bundle, or null when it fetched none.
     */
    public static Activity checkBundles(AppDriver app, Activity screen) throws Exception {
        // The log only grows, so counts taken before the check single out the requests this check
        // makes.
        int lists = seen(app, "GET /tng-boot/biz/eversion/dist/list");
        int files = seen(app, BUNDLE_GET);
        H5UpdateHelperDist.checkH5Update(screen, CommonConstants.APP_CODE, null);
        // If the list request never arrives, await gives up without failing and the download count
        // below decides the result.
        ContainerSteps.await(app, () -> seen(app, "GET /tng-boot/biz/eversion/dist/list") > lists);
        // One more pass of the main looper, after the list request shows up in the log.
        app.idle();
        // After a download the screen may be started later, so it is awaited; otherwise next
        // returns whatever is already queued, or null.
        return seen(app, BUNDLE_GET) > files ? awaitNext(app, screen) : next(app, screen);
    }

    /** How often the server was asked for "METHOD path". */
    public static int seen(AppDriver app, String request) {
        // Counts while holding the list's own lock, so the list is not changed by another holder
        // of that lock during the count.
        synchronized (app.server.seen) {
            return Collections.frequency(app.server.seen, request);
        }
    }

    /** Waits for the screen the app starts (from the screen or, off the main thread, from the application). */
    public static Activity awaitNext(AppDriver app, Activity from) throws Exception {
        // peek leaves the intent queued so that next below still takes it.
        ContainerSteps.await(app, () -> shadowOf(app.app).peekNextStartedActivity() != null
                || from != null && shadowOf(from).peekNextStartedActivity() != null);
        return next(app, from);
    }

    /**
     * The action of the intent that an activity's permission request starts.
     */
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** Starts the screen the app asked for, or returns null. */
    public static Activity next(AppDriver app, Activity from) throws Exception {
        // The screen's own queue is tried first, then the application's.
        Intent intent = from == null ? null : shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(app.app).getNextStartedActivity();
        }
        // The container's permission request opens the system's dialog, not a screen of the app.
        if (intent != null && intent.getComponent() == null && PERMISSIONS.equals(intent.getAction())) {
            // Each call consumes one intent, so skipping permission intents this way ends once
            // both queues are empty.
            return next(app, from);
        }
        return intent == null ? null : app.start(intent);
    }

    /**
     * The screen the activity started for the request code (the screens started before it are passed over), or
     * null.
     */
    public static ShadowActivity.IntentForResult startedForResult(Activity activity, int requestCode) {
        ShadowActivity.IntentForResult started;
        do {
            // Intents with other request codes are consumed and lost to later calls; null comes
            // back once the queue runs out.
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started != null && started.requestCode != requestCode);
        return started;
    }

    /** A bundle's page as the app keeps it. */
    public static File page(String dir) {
        // page("lease") gives DOWNLOAD_H5_FILE_PATH/lease/lease/index.html.
        return new File(H5UpdateHelperDist.DOWNLOAD_H5_FILE_PATH, dir + "/" + dir + "/index.html");
    }

    /**
     * A stub ContainerApp whose id and name are both name and whose url is returned as given.
     */
    public static ContainerApp app(String name, String url) {
        return new ContainerApp() {
            @Override
            public String getId() {
                return name;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getUrl() {
                return url;
            }
        };
    }
}
