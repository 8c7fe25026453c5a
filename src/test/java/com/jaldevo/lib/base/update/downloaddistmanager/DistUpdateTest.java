/*
 * Exercises the Dist main app's update through its web page's bridge. Taro.updataApp fetches
 * version.xml and queues a DownloadManager request when the server's versionCode is higher;
 * Taro.checkVersion reports the comparison. setUp opens the main app and keeps its web view and
 * the shadow DownloadManager. download() acts as the system service: it copies the requested URL
 * to the destination and broadcasts completion. The install then waits for the unknown-sources
 * permission, which is granted through a settings screen result.
 */
package com.jaldevo.lib.base.update.downloaddistmanager;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.jaldevo.lib.base.BaseDistApplication;
import com.jaldevo.lib.container.ContainerSteps;
import com.jaldevo.lib.container.dist.DistHost;
import com.jaldevo.lib.container.webview.JSWebView;
import com.jaldevo.zqtcompany.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Dist main app asks for the app's update: the new version is downloaded and offered for installing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseDistApplication.class)
public class DistUpdateTest {

    /**
     * The key DistHost.seen counts in the server's request log: how often the app fetched its
     * version file.
     */
    private static final String VERSION_GET = "GET /tng-boot/app/update/android/" + DistHost.APP_CODE + "/version.xml";

    private AppDriver app;
    private Activity main;
    private JSWebView page;
    private ShadowDownloadManager downloads;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // The phone's shared storage has one root: its public folders (Download, ...) are in it.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(app.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        main = DistHost.openMainApp(app);
        page = ContainerSteps.webView(main);
        downloads = shadowOf((DownloadManager) app.app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * The first entry in the dist apps list is the app whose versionCode the test edits.
     */
    private JsonObject serverApp() {
        return app.server.state.getAsJsonObject("dist").getAsJsonArray("apps").get(0).getAsJsonObject();
    }

    /**
     * Reads the page's last answer, so it is only valid once the checkVersion call has answered.
     */
    private JSONObject checkVersion() throws Exception {
        ContainerSteps.call(app, page, "Taro.checkVersion", "{}");
        return new JSONObject(ContainerSteps.lastAnswer(page)).getJSONObject("success");
    }

    /** The system's download service: fetches the asked-for file to its destination and says it is done. */
    private File download() throws Exception {
        // The scan counts up from 0 to the first id with a request; callers use it only after a
        // request was queued.
        long id = 0;
        while (downloads.getRequest(id) == null) {
            id++;
        }
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        File file = new File(request.getDestination().getPath());
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            // REPLACE_EXISTING lets the copy overwrite a file already at the destination instead
            // of failing.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The broadcast names the same id; idle lets the app's receiver run before the caller
        // checks its reaction.
        app.app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        app.idle();
        return file;
    }

    @Test
    public void aNewerVersionIsDownloadedAndInstalledOnceTheUserAllowsIt() throws Exception {
        // The server has no newer version: nothing is downloaded.
        serverApp().addProperty("versionCode", 1);
        // versionCode 1 is not higher than the installed version, so no request may be queued.
        ContainerSteps.call(app, page, "Taro.updataApp", "{}");
        // With no download to wait for, the test waits for the version file fetch, so a zero
        // request count proves that the check ran and declined.
        ContainerSteps.await(app, () -> DistHost.seen(app, VERSION_GET) > 0);
        app.idle();
        assertEquals(0, downloads.getRequestCount());
        assertEquals("false", checkVersion().getString("update"));

        serverApp().addProperty("versionCode", 2);
        ContainerSteps.call(app, page, "Taro.updataApp", "{}");
        // The request is queued after an async version fetch, hence the wait.
        ContainerSteps.await(app, () -> downloads.getRequestCount() == 1);
        assertEquals("开始下载，可在通知中心查看进度", AppDriver.lastToast());
        JSONObject check = checkVersion();
        assertEquals("true", check.getString("update"));
        assertEquals("2.0.0", check.getString("remoteVersion"));
        assertEquals("1.0.0", check.getString("version"));

        // Downloaded: the app asks for the right to install apps first.
        File apk = download();
        // Installs are not allowed yet, so the app shows this message and opens the settings
        // screen before installing.
        assertEquals("android8.0以上在线更新，需要授权安装未知来源应用权限才能在线更新", AppDriver.lastToast());
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // The same intent was started for result with request code 1000, which receiveResult below
        // answers.
        assertEquals(settings, DistHost.startedForResult(main, 1000).intent);

        shadowOf(app.app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Delivered after the permission flips, so the install intent follows at once.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        // Here the authority is the package name plus ".provider".
        assertEquals(app.app.getPackageName() + ".provider", uri.getAuthority());
        assertTrue(uri.getPath(), uri.getPath().endsWith(apk.getName()));
        // The served APK is a zip whose version.txt names the app code and version, so this proves
        // that the 2.0.0 file is the one offered.
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals(DistHost.APP_CODE + " 2.0.0",
                    new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), "UTF-8"));
        }
    }
}
