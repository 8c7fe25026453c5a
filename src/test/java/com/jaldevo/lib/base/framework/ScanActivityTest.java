/*
 * Walks the home tab's scan screen using gallery input instead of the camera: the toolbar button
 * starts the picture selector, the test hands back a picked PNG and the screen decodes it. A
 * picture holding a QR code of a URL finishes the scan with RESULT_OK, and the home tab then opens
 * that URL in ContainerH5V1Activity. A cancelled pick or a picture without a code leaves the scan
 * open. The static helpers build the QR picture and the selector's result intent, and they are
 * public so other tests can use them.
 */
package com.jaldevo.lib.base.framework;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.TextView;

import com.blankj.utilcode.util.UtilsFileProvider;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jaldevo.lib.base.R;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.ui.login.LoginSteps;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's scan: a QR code picked from the gallery is decoded and handed back to the home tab. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // Android creates the app's providers when its process starts (the utility library's one sets the library up
        // for this app, which the home tab's page opening goes through); Robolectric only when first asked.
        Robolectric.buildContentProvider(UtilsFileProvider.class).create();
        // Camera and storage permissions are granted up front so neither the scan nor the gallery
        // stops on a permission prompt.
        shadowOf(app.app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** A code holding a web address opens that page in the app's web container. */
    @Test
    public void galleryQrCodeOpensItsPage() throws Exception {
        Activity main = LoginSteps.signIn(app, LoginSteps.signInScreen(app), "13800000001", "Abc12345");
        Activity scan = app.click(main, com.jaldevo.zqtcompany.R.id.iv_qrcode);
        assertTrue(scan.getClass().getName(), scan instanceof ScanActivity);
        assertEquals("扫一扫", ((TextView) scan.findViewById(R.id.common_toolbar_title)).getText().toString());

        scan.findViewById(R.id.toolbar_right_btn_save).performClick();
        app.idle();
        Intent gallery = shadowOf(scan).getNextStartedActivity();
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", gallery.getComponent().getClassName());
        String page = app.server.url() + "/h5/notice/index.html";
        // Delivers the gallery's answer as if the picker returned the QR picture of the notice
        // page.
        shadowOf(scan).receiveResult(gallery, Activity.RESULT_OK, picked(qrPicture(page)));
        app.idle();
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // The scan's result code and data are handed to the home tab by hand, with the scan's own
        // intent as the request it answers.
        shadowOf(main).receiveResult(scan.getIntent(), shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        app.idle();
        Intent container = shadowOf(main).getNextStartedActivity();
        assertEquals("com.jaldevo.lib.container.activity.ContainerH5V1Activity", container.getComponent().getClassName());
        // The decoded text reaches the container unchanged under the H5_URL extra.
        assertEquals(page, container.getStringExtra("H5_URL"));
    }

    @Test
    public void cancelledPickOrPictureWithoutCodeKeepsScanning() throws Exception {
        Activity main = LoginSteps.signIn(app, LoginSteps.signInScreen(app), "13800000001", "Abc12345");
        Activity scan = app.click(main, com.jaldevo.zqtcompany.R.id.iv_qrcode);
        scan.findViewById(R.id.toolbar_right_btn_save).performClick();
        app.idle();
        Intent gallery = shadowOf(scan).getNextStartedActivity();
        // A cancelled pick comes back with no data and must not close the scan.
        shadowOf(scan).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        app.idle();
        assertFalse(scan.isFinishing());

        scan.findViewById(R.id.toolbar_right_btn_save).performClick();
        app.idle();
        gallery = shadowOf(scan).getNextStartedActivity();
        // A plain black 200 by 200 picture holds no code. Decoding it must also keep the scan
        // open, and the vibrator is expected to have run for 200 ms.
        File blank = new File(app.app.getCacheDir(), "blank.png");
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", blank);
        shadowOf(scan).receiveResult(gallery, Activity.RESULT_OK, picked(blank));
        app.idle();
        assertFalse(scan.isFinishing());
        assertEquals(200, shadowOf((Vibrator) scan.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    private File qrPicture(String text) throws Exception {
        return qrPicture(app.app.getCacheDir(), text);
    }

    /** A picture file in the folder with a QR code of the text. */
    public static File qrPicture(File folder, String text) throws Exception {
        // The text is encoded into a 300 by 300 matrix and each cell copied to one pixel, with set
        // cells black and the others white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        // The file is always named qr.png, so a second call for the same folder overwrites the
        // first.
        File file = new File(folder, "qr.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** What the gallery (the served picture selector) hands back when the user picks the pictures. */
    public static Intent picked(File... pictures) {
        // Each picture becomes a LocalMedia with its path as both path and real path and a PNG
        // MIME type. PictureSelector.putIntentResult wraps the list the way the selector returns
        // it; a call with no pictures gives an intent with an empty list.
        ArrayList<LocalMedia> media = new ArrayList<>();
        for (File picture : pictures) {
            LocalMedia one = new LocalMedia();
            one.setPath(picture.getPath());
            one.setRealPath(picture.getPath());
            one.setMimeType("image/png");
            media.add(one);
        }
        return PictureSelector.putIntentResult(media);
    }
}
