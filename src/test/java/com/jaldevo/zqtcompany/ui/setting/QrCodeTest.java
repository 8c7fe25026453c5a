/*
 * Checks the user's QR code screen and the mine tab's scanner that reads such a code back. Native
 * graphics mode lets bitmaps be drawn and encoded for real, so a saved code can be decoded again.
 * The scan helper opens the scanner, answers its album picker with a picture, returns to the main
 * screen and reports which screen the scan started, or null. The test saves the code twice, tries
 * a share, then scans both the saved code and a code built in the test.
 */
package com.jaldevo.zqtcompany.ui.setting;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.jaldevo.contact.company.outercontact.scan.qr.ScanQrDetailActivity;
import com.jaldevo.lib.base.framework.ScanActivity;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.setting.qrcode.show.QrCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import static com.jaldevo.zqtcompany.ui.setting.Mine.assertText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My QR code (saved, shared) and the mine tab's scanner that reads such a code back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {

    /**
     * A fresh driver for each test, stopped afterwards.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // Camera and storage permissions are granted up front for both the saving and the scanning
        // screens.
        shadowOf(app.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Scans a picture from the album on the mine tab; returns the screen the scan opens, if any. */
    private Intent scan(Activity main, File picture) throws Exception {
        Activity scanner = app.click(main, R.id.setting_main_scan);
        assertTrue(scanner.getClass().getName(), scanner instanceof ScanActivity);
        // The scanner's right-hand toolbar button opens the album picker.
        scanner.findViewById(R.id.toolbar_right_btn_save).performClick();
        app.idle();
        Mine.pick(app, scanner, picture);
        Mine.returnTo(app, scanner, main);
        // Null when the scan started no screen.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void myCodeIsSavedSharedAndScannedBack() throws Exception {
        Activity main = Mine.open(app, "13800000001");
        Activity qr = app.click(main, R.id.setting_main_qrcode);
        assertTrue(qr.getClass().getName(), qr instanceof QrCodeActivity);
        assertText(qr, R.id.activity_setting_qtcode_name, "张三");

        app.click(qr, R.id.activity_setting_qrcode_save);
        assertEquals("保存成功", AppDriver.lastToast());
        // The file name joins the user id "u1" with "qr.png", inside a "photo" folder under
        // external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "photo/u1qr.png");
        assertTrue(saved.length() > 0);
        // Saving again finds the same file and shows a toast instead.
        app.click(qr, R.id.activity_setting_qrcode_save);
        assertEquals("该图片已存在!", AppDriver.lastToast());

        // The share stand-in shares nothing and reports an error for the platform picked on the board.
        app.click(qr, R.id.activity_setting_qrcode_share);
        // Item 0 is the first entry of the share board dialog.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        app.idle();
        assertEquals("WEIXIN 分享失败", AppDriver.lastToast());
        Mine.back(qr);
        assertTrue(qr.isFinishing());

        // The saved code names the user and the company; scanning it opens that contact's card.
        Intent card = scan(main, saved);
        // The scanned code opens the contact card with the user's id and base id as extras.
        assertEquals(ScanQrDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("u1", card.getStringExtra("userId"));
        assertEquals("b1", card.getStringExtra("baseId"));

        // A code of nobody known is not supported.
        File other = new File(app.app.getCacheDir(), "other.png");
        try (FileOutputStream out = new FileOutputStream(other)) {
            // A code is encoded in the test, 300 pixels with black modules, from ids the server
            // does not know.
            QRCodeEncoder.syncEncodeQRCode("u9,b9", 300, Color.BLACK).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The scan starts no screen and only shows the toast below.
        assertEquals(null, scan(main, other));
        assertEquals("暂不支持扫描该二维码", AppDriver.lastToast());
    }
}
