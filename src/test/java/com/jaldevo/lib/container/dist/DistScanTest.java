/*
 * Drives a page's Taro.scanQRcode call end to end under Robolectric. The main Dist screen makes
 * the call, and the test starts the scan activity from the intent the main screen asked a result
 * for. It then feeds the scan screen two gallery picks and hands the scan result back to the main
 * screen. setUp builds a fresh AppDriver and grants permissions before any screen opens, and
 * tearDown stops every activity the driver started along with its server. The picture and pick
 * helpers use the driver's application and looper, so they work only between setUp and tearDown.
 */
package com.jaldevo.lib.container.dist;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Vibrator;
import android.widget.TextView;

import com.jaldevo.lib.base.BaseDistApplication;
import com.jaldevo.lib.base.framework.ScanDistActivity;
import com.jaldevo.lib.container.ContainerSteps;
import com.jaldevo.lib.container.webview.JSWebView;
import com.jaldevo.zqtcompany.AppDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import static com.jaldevo.lib.base.framework.ScanActivityTest.picked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Dist main app asks for a scan: the scan screen reads a QR code from a picture and the page gets its text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseDistApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DistScanTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // Granted on the application's shadow before any screen opens, so every activity the test
        // starts already holds camera and storage access.
        shadowOf(app.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** A picture file of the app's, with a QR code of the text drawn on it (or a blank one). */
    private File picture(String name, String text) throws Exception {
        // A null text gives a blank 300 by 300 ARGB bitmap with nothing to decode; otherwise the
        // encoder draws the text in black at the same 300 pixel size.
        Bitmap bitmap = text == null ? Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
                : QRCodeEncoder.syncEncodeQRCode(text, 300, Color.BLACK);
        // Written under the app's private files folder by name, so a second call with the same
        // name replaces the earlier picture.
        File file = new File(app.app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The user picks the picture in the gallery the scan screen opened. */
    private void pick(Activity scan, File picture) {
        // 188 is the request code the scan screen's gallery start must carry for
        // DistHost.startedForResult to find it; the same intent goes back with RESULT_OK and the
        // picked-file data, so the screen matches the answer to its own request.
        ShadowActivity.IntentForResult gallery = DistHost.startedForResult(scan, 188);
        shadowOf(scan).receiveResult(gallery.intent, Activity.RESULT_OK, picked(picture));
        // Lets the scan screen decode the picture and post its outcome before the caller asserts
        // on it.
        app.idle();
    }

    @Test
    public void aQrCodeInAPictureIsReadForThePage() throws Exception {
        Activity main = DistHost.openMainApp(app);
        JSWebView page = ContainerSteps.webView(main);
        ContainerSteps.call(app, page, "Taro.scanQRcode", "{\"scanType\":[\"qrCode\"]}");
        // 3333 is the request code the main screen's scan start must use; the same intent is
        // passed to receiveResult further down so the result is matched to this request.
        ShadowActivity.IntentForResult asked = DistHost.startedForResult(main, 3333);
        Activity scan = app.start(asked.intent);
        assertTrue(scan instanceof ScanDistActivity);
        assertEquals("扫一扫", ((TextView) scan.findViewById(com.jaldevo.lib.base.R.id.common_toolbar_title)).getText().toString());

        // A picture without a code: the phone buzzes, the screen keeps scanning.
        scan.findViewById(com.jaldevo.lib.base.R.id.toolbar_right_btn_save).performClick();
        pick(scan, picture("blank.png", null));
        // A picture with no code leaves the scan screen open and vibrating instead of finishing
        // with an empty result.
        assertFalse(scan.isFinishing());
        assertTrue(shadowOf((Vibrator) app.app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // A moment later (the gallery ignores a second tap in quick succession), a picture with a code.
        Thread.sleep(1000);
        scan.findViewById(com.jaldevo.lib.base.R.id.toolbar_right_btn_save).performClick();
        pick(scan, picture("code.png", "https://join.example/company/c1"));
        // A decoded code finishes the scan screen with RESULT_OK, and its result intent is what
        // the main screen receives below.
        assertTrue(scan.isFinishing());
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());

        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, result);
        app.idle();
        // The answer holds the result under success: qr is the decoded text, and data echoes the
        // call's own arguments, so scanType comes back as the one-element array passed in.
        JSONObject success = new JSONObject(ContainerSteps.lastAnswer(page)).getJSONObject("success");
        assertEquals("https://join.example/company/c1", success.getString("qr"));
        assertEquals("[\"qrCode\"]", new JSONObject(success.getString("data")).getJSONArray("scanType").toString());
    }
}
