/*
 * Calls UploadHelper and DownloadTaroHelper directly, with the signed-in main screen as context.
 * It checks what a web page would be told, and also what the StubServer and the file system hold
 * afterwards. setUp mounts the SD card, grants storage permissions and signs in, in that order;
 * tearDown stops the driver and forgets the provider folders. Replies arrive on the helpers'
 * network thread, so Reply passes them across through a blocking queue and next waits for each
 * one.
 */
package com.jaldevo.lib.container.file;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.update.SdCard;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.ui.login.LoginSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The container's file helpers, called as the web pages' upload and download calls call them. */
@RunWith(RobolectricTestRunner.class)
public class UploadDownloadTest {

    private AppDriver app;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        SdCard.mount();
        shadowOf(app.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The signed-in main screen is the context every helper call gets, and the activity whose
        // started intents are checked once the download opens its file.
        main = LoginSteps.signIn(app, LoginSteps.signInScreen(app), "13800000001", "Abc12345");
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
        SdCard.forgetProviderFolders();
    }

    @Test
    public void uploadedFileIsStoredDownloadedBackAndOpened() throws Exception {
        // The same array is compared byte for byte with the downloaded copy, so any change made in
        // transit fails the test.
        byte[] content = "%PDF-1.4 quarterly report".getBytes(StandardCharsets.UTF_8);
        File local = new File(app.app.getCacheDir(), "report.pdf");
        Files.write(local.toPath(), content);

        // As the pages' uploadFile call (type "efs") does.
        Reply upload = new Reply();
        UploadHelper.upload(main, local.getPath(), local, upload);
        // The upload reply is a JSON string: code "0" marks success, and data is itself a JSON
        // array held in a string, whose first element is the stored file's URL.
        JsonObject uploaded = JsonParser.parseString((String) upload.next()).getAsJsonObject();
        assertEquals("0", uploaded.get("code").getAsString());
        String fileUrl = JsonParser.parseString(uploaded.get("data").getAsString()).getAsJsonArray().get(0).getAsString();
        // The server must hold exactly one upload, named after the local file and carrying the
        // same URL the page was given.
        JsonArray uploads = app.server.list("uploads");
        assertEquals(1, uploads.size());
        assertEquals("report.pdf", uploads.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(fileUrl, uploads.get(0).getAsJsonObject().get("url").getAsString());

        // As the pages' downloadFile call with autoOpen does: saved under <SD card>/<app name>/, then opened.
        Reply download = new Reply();
        String localPath = Environment.getExternalStorageDirectory() + "/企业端/copy.pdf";
        // Arguments are the URL, the file name, the target path, an empty string and autoOpen
        // true; the open intent is looked for only after idle has run the main looper past the
        // reply.
        DownloadTaroHelper.download(main, fileUrl, "copy.pdf", localPath, "", true, download);
        JsonObject downloaded = (JsonObject) download.next();
        app.idle();
        assertEquals("0", downloaded.get("statusCode").getAsString());
        assertEquals(localPath, downloaded.get("filePath").getAsString());
        assertArrayEquals(content, Files.readAllBytes(new File(localPath).toPath()));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The view intent carries a FileProvider content URI under the app's provider authority,
        // built here the same way so the two can be compared.
        assertEquals(FileProvider.getUriForFile(main, "com.jaldevo.zqtcompany.yxqyd.provider", new File(localPath)),
                open.getData());

        // A file the server doesn't have is reported as failed and is not saved.
        Reply missing = new Reply();
        String missingPath = Environment.getExternalStorageDirectory() + "/企业端/missing.pdf";
        // Appending -missing makes a URL the server holds no file for; statusCode "1" marks the
        // failure, and with autoOpen false nothing is expected to open.
        DownloadTaroHelper.download(main, fileUrl + "-missing", "missing.pdf", missingPath, "", false, missing);
        assertEquals("1", ((JsonObject) missing.next()).get("statusCode").getAsString());
        assertFalse(new File(missingPath).exists());

        // A page naming an upload address the server doesn't have gets the failure.
        Reply failed = new Reply();
        // This overload takes an explicit address, a key and a null argument, and its failure
        // reply is a JsonObject rather than the string the successful upload gave; the server's
        // upload list stays at the one earlier file.
        UploadHelper.upload(main, app.server.url() + "/tng-boot/md/efs/v3/common/efs/put", "key1", local, null, failed);
        JsonObject failure = (JsonObject) failed.next();
        assertEquals("1", failure.get("code").getAsString());
        assertEquals("上传失败", failure.get("msg").getAsString());
        assertEquals(1, app.server.list("uploads").size());
    }

    /** What the web page gets back (the helpers answer from their network thread). */
    private static class Reply implements CompletionHandler<Object> {
        /**
         * Unbounded, so complete never blocks whichever thread calls it; each value waits here
         * until next takes it.
         */
        private final LinkedBlockingQueue<Object> values = new LinkedBlockingQueue<>();

        @Override
        public void complete(Object value) {
            values.add(value);
        }

        /**
         * The value-less completion and progress updates are ignored; only replies with a value
         * reach the queue.
         */
        @Override
        public void complete() {
        }

        @Override
        public void setProgressData(Object value) {
        }

        Object next() throws InterruptedException {
            // Waits at most 10 seconds, so a missing reply fails the test with "no reply" instead
            // of hanging it.
            Object value = values.poll(10, TimeUnit.SECONDS);
            assertNotNull("no reply", value);
            return value;
        }
    }
}
