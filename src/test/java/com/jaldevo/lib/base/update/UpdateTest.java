/*
 * Walks the sign-in screen's update check end to end against the server's version data. The first
 * test goes from the update dialog through the unknown-sources settings screen to a download
 * fetched by hand and the install intent. The second edits the server's appVersion to cover an
 * up-to-date version and a missing APK address. setUp mounts storage and grants permissions before
 * the app runs. tearDown resets the install permission and the FileProvider cache, which would
 * otherwise carry into later tests.
 */
package com.jaldevo.lib.base.update;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.jaldevo.lib.base.R;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.ui.login.LoginSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app update the sign-in screen checks for: version file, update dialog, download, install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // Mounting here puts the public Download folder inside the external root, which the
        // destination path check on the APK relies on.
        SdCard.mount();
        // Installs from this app were allowed (manifest) and storage was granted before.
        shadowOf(app.app).grantPermissions(Manifest.permission.REQUEST_INSTALL_PACKAGES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        // Robolectric keeps this setting for the rest of the run: back to the phone's default.
        shadowOf(app.app.getPackageManager()).setCanRequestPackageInstalls(false);
        app.stop();
        // Runs after the APK was mapped, so the next test's new temporary folders get mapped
        // afresh.
        SdCard.forgetProviderFolders();
    }

    @Test
    public void newVersionIsDownloadedAndInstalled() throws Exception {
        // Set explicitly, so the update click takes the branch that first opens the settings
        // screen.
        shadowOf(app.app.getPackageManager()).setCanRequestPackageInstalls(false);
        Activity login = LoginSteps.signInScreen(app);
        assertEquals("发现新版本!版本名称:1.1.0,是否需要更新 ?", text(R.id.tv_msg));
        // bt_right accepts the update shown in the dialog.
        AppDriver.dialogView(R.id.bt_right).performClick();
        app.idle();

        // Installing unknown apps is off: the system screen to allow it opens; the user allows it and comes back.
        Intent settings = shadowOf(login).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:" + login.getPackageName(), settings.getDataString());
        shadowOf(app.app.getPackageManager()).setCanRequestPackageInstalls(true);
        // The result is delivered only after the permission flips, so the flow that resumes finds
        // installs allowed.
        shadowOf(login).receiveResult(settings, Activity.RESULT_OK, null);
        app.idle();
        // The download starts at once (the screens' base class), and the sign-in screen asks again: not now.
        AppDriver.dialogView(R.id.bt_left).performClick();
        app.idle();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        // Download ids are not fixed, so the scan counts up from 0 to the one queued request;
        // getRequestCount being 1 guarantees that it ends.
        long id = 0;
        while (downloads.getRequest(id) == null) {
            id++;
        }
        DownloadManager.Request request = downloads.getRequest(id);
        Uri url = shadowOf(request).getUri();
        assertEquals(app.server.url() + "/tng-boot/app/update/android/yxqyd/yxqyd.apk", url.toString());
        // The system's download manager fetches the APK to the destination and announces it.
        File apk = new File(shadowOf(request).getDestination().getPath());
        assertTrue(apk.getPath(), apk.getPath().endsWith("/Download/comjaldevozqtcompanyyxqyd/企业端.apk"));
        try (InputStream in = new URL(url.toString()).openStream()) {
            apk.getParentFile().mkdirs();
            Files.write(apk.toPath(), in.readAllBytes());
        }
        // The broadcast carries the id found above; the app answers it with the install intent
        // read next.
        app.app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        app.idle();

        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Rebuilding the URI with the same authority makes this match only if the app exposed
        // exactly this APK file through FileProvider.
        assertEquals(FileProvider.getUriForFile(login, "com.jaldevo.zqtcompany.yxqyd.provider", apk), install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Once the install is offered, the offered version name is saved under "version".
        assertEquals("1.1.0", AppSPManager.getValue(String.class, "version"));
    }

    @Test
    public void currentVersionAsksNothingAndAMissingApkIsToldOf() throws Exception {
        // The server state is a JSON tree that the server reads on each request, so editing it
        // here changes the next version answer.
        JsonObject version = app.server.state.getAsJsonObject("base").getAsJsonObject("appVersion");
        version.addProperty("versionCode", "1");
        LoginSteps.signInScreen(app);
        // With versionCode "1" no update dialog shows, yet the code read is still saved under
        // "versioncode".
        assertNull(shownDialogWith(R.id.tv_msg));
        assertEquals("1", AppSPManager.getValue(String.class, "versioncode"));

        // A newer version whose APK address is missing: the dialog shows, "update" only says so.
        version.addProperty("versionCode", "3");
        version.addProperty("apk", "");
        // Allowed up front so the update click goes straight to the download step, where the empty
        // apk address is caught.
        shadowOf(app.app.getPackageManager()).setCanRequestPackageInstalls(true);
        // launch runs the version check again, now with versionCode "3" and an empty apk.
        app.launch();
        AppDriver.dialogView(R.id.bt_right).performClick();
        app.idle();
        // The trailing space is part of the app's message.
        assertEquals("应用地址不存在 ", AppDriver.lastToast());
        // The dialog has closed and no download was queued.
        assertFalse(shownDialogWith(R.id.tv_msg) != null);
        assertEquals(0, shadowOf((DownloadManager) app.app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    private static String text(int id) {
        return ((TextView) AppDriver.dialogView(id)).getText().toString();
    }

    /**
     * Returns the first listed dialog that is still showing and contains the view, or null;
     * dialogs in the list that are no longer showing are skipped.
     */
    private static Dialog shownDialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }
}
