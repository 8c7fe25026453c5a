package com.jaldevo.lib.container;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jaldevo.contact.company.ContactApp;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.framework.ScanActivity;
import com.jaldevo.lib.container.activity.company.contactchoose.UserChooseActivity;
import com.jaldevo.lib.container.activity.file.FilePickerActivity;
import com.jaldevo.lib.container.dist.DistHost;
import com.jaldevo.lib.container.webview.JSWebView;
import com.jaldevo.zqtcompany.AppDriver;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A mini-app's calls to the services of the app (contacts, media, files, scan, share, location) and their answers. */
@RunWith(RobolectricTestRunner.class)
public class ContainerServicesTest {

    private AppDriver app;
    private Activity container;
    private JSWebView page;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        shadowOf(app.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        container = ContainerSteps.openPolicyMiniApp(app);
        page = ContainerSteps.webView(container);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private void call(String name, String arg) throws Exception {
        ContainerSteps.call(app, page, name, arg);
    }

    private JSONObject answer() throws Exception {
        return new JSONObject(ContainerSteps.lastAnswer(page));
    }

    /** The screen the container started for the request code, finished with the result it set, handed back. */
    private void answerFrom(Activity screen, ShadowActivity.IntentForResult started) {
        shadowOf(container).receiveResult(started.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        app.idle();
    }

    /** What the gallery (the served picture selector) hands back when the user picks the files. */
    private static Intent picked(File... pictures) {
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

    /** A picture file whose 8-pixel cells spell the text's bits (what the stand-in server's card reader reads). */
    private File picture(String name, String cardText) throws Exception {
        byte[] bytes = cardText.getBytes(StandardCharsets.UTF_8);
        BufferedImage image = new BufferedImage(512, 256, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 512; x++) {
            for (int y = 0; y < 256; y++) {
                int cell = y / 8 * 64 + x / 8;
                boolean dark = cell / 8 < bytes.length && (bytes[cell / 8] >> (7 - cell % 8) & 1) == 1;
                image.setRGB(x, y, dark ? 0x000000 : 0xffffff);
            }
        }
        File file = new File(app.app.getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    @Test
    public void theContactPickerAnswersWithTheChosenMember() throws Exception {
        call("service.contact.choose", "{\"maxNum\":1,\"chooseType\":1}");
        ShadowActivity.IntentForResult asked = DistHost.startedForResult(container, 0x0DE);
        Activity picker = app.start(asked.intent);
        assertTrue(picker instanceof UserChooseActivity);
        ViewGroup list = picker.findViewById(R.id.lv_contactchoose);
        ContactApp.tapRow(app, picker, list, "研发部");
        ContactApp.tapRow(app, picker, list, "后端组");
        ContactApp.tapRow(app, picker, list, "王五");
        app.click(picker, R.id.tv_contactchoose_confirm);
        answerFrom(picker, asked);
        JSONObject chosen = new JSONObject(answer().getString("datas")).getJSONArray("users").getJSONObject(0);
        assertEquals("u3", chosen.getString("userId"));

        call("service.contact.detail", "{\"userId\":\"u3\"}");
        assertEquals("com.jaldevo.contact.company.detail.MemberDetailsActivity",
                shadowOf(container).getNextStartedActivity().getComponent().getClassName());
        call("service.contact.detail", "{}");
        assertEquals("缺少userId参数", answer().getString("msg"));
    }

    @Test
    public void picturesAndFilesThePagePicksComeBackAsPaths() throws Exception {
        // Pictures: the user chooses the album in the app's dialog, then two pictures in the gallery.
        call("service.media.openLib", "{\"type\":0,\"maxNum\":2}");
        ContactApp.tapInDialog(app, "相册");
        ContactApp.tapInDialog(app, "确定");
        ShadowActivity.IntentForResult gallery = DistHost.startedForResult(container, 188);
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", gallery.intent.getComponent().getClassName());
        File first = picture("a.png", "");
        File second = picture("b.png", "");
        shadowOf(container).receiveResult(gallery.intent, Activity.RESULT_OK, picked(first, second));
        app.idle();
        assertEquals(new JSONArray(Arrays.asList(first.getPath(), second.getPath())).toString(),
                new JSONArray(answer().getString("list")).toString());

        // Files: "上传文件" opens the app's file browser on the device's storage.
        File storage = android.os.Environment.getExternalStorageDirectory();
        File report = new File(storage, "report.pdf");
        Files.write(report.toPath(), "%PDF".getBytes(StandardCharsets.UTF_8));
        call("service.media.openLib", "{\"type\":2}");
        ContactApp.tapInDialog(app, "上传文件");
        ContactApp.tapInDialog(app, "确定");
        ShadowActivity.IntentForResult asked = DistHost.startedForResult(container, 236);
        Activity browser = app.start(asked.intent);
        assertTrue(browser instanceof FilePickerActivity);
        ContactApp.tapRow(app, browser, browser.findViewById(R.id.lv_files), "report.pdf");
        app.click(browser, R.id.common_toolbar_finish);
        answerFrom(browser, asked);
        assertEquals("[\"" + report.getAbsolutePath() + "\"]", answer().getString("list").replace("\\/", "/"));

        call("service.media.openLib", "{}");
        assertEquals("缺少type参数", answer().getString("msg"));
    }

    @Test
    public void scansGiveThePageTheCodesTextAndTheCardsFields() throws Exception {
        call("service.saoysao.scanEWM", "{}");
        ShadowActivity.IntentForResult asked = DistHost.startedForResult(container, 333);
        Activity scan = app.start(asked.intent);
        assertTrue(scan instanceof ScanActivity);
        scan.findViewById(com.jaldevo.lib.base.R.id.toolbar_right_btn_save).performClick();
        app.idle();
        Intent gallery = shadowOf(scan).getNextStartedActivity();
        BitMatrix matrix = new QRCodeWriter().encode("https://join.example/company/c1", BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        File code = new File(app.app.getCacheDir(), "code.png");
        ImageIO.write(image, "png", code);
        shadowOf(scan).receiveResult(gallery, Activity.RESULT_OK, picked(code));
        app.idle();
        answerFrom(scan, asked);
        assertEquals("https://join.example/company/c1", ContainerSteps.lastAnswer(page));

        // A business card photographed with the camera is read by the server.
        call("service.saoysao.scanCard", "{}");
        ShadowActivity.IntentForResult camera = DistHost.startedForResult(container, 1);
        shadowOf(container).receiveResult(camera.intent, Activity.RESULT_OK,
                picked(picture("card.png", "name:赵六\ncellphone:13900000009\n")));
        ContainerSteps.await(app, () -> ContainerSteps.lastAnswer(page).contains("info"));
        JSONObject card = answer();
        assertEquals("0", card.getString("code"));
        assertTrue(card.getString("info"), card.getString("info").contains("赵六"));
    }

    @Test
    public void shareOpensTheBoardAndMessagesAndMarksGoToTheServer() throws Exception {
        call("service.share.share", "{\"url\":\"www.example.com/policy/1\",\"title\":\"政策\"}");
        assertEquals("0", answer().getString("code"));
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(board.isShowing());
        shadowOf(board).clickOnItem(0);
        app.idle();
        assertTrue(AppDriver.lastToast(), AppDriver.lastToast().endsWith("分享失败"));
        call("service.share.share", "{}");
        assertEquals("缺少url参数", answer().getString("msg"));

        call("service.share.star", "{\"articleId\":\"p1\",\"category\":\"policy\",\"title\":\"政策\",\"type\":\"1\","
                + "\"detailUrl\":\"https://www.example.com/policy/1\"}");
        assertEquals("收藏成功", AppDriver.lastToast());
        assertTrue(app.server.state.getAsJsonObject("container").get("marks").toString().contains("\"articleId\":\"p1\""));
        call("service.share.favorite", "{\"articleId\":\"p2\"}");
        assertEquals("缺少category, title, type, detailUrl参数", answer().getString("msg"));

        call("service.share.removeMsg", "{\"msgId\":\"m101\"}");
        assertEquals("删除成功", AppDriver.lastToast());
        assertTrue(container.isFinishing());
        assertTrue(!app.server.state.getAsJsonObject("message").get("inbox").toString().contains("\"m101\""));
    }

    @Test
    public void locationRefreshListAndUploadAnswerThePage() throws Exception {
        // The device's location providers give a fix.
        call("service.use.location", "{\"OpenLocation\":\"1\"}");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        app.idle();
        JSONObject located = answer();
        assertEquals(31.25, located.getDouble("latitude"), 1e-9);
        assertEquals(121.5, located.getDouble("longitude"), 1e-9);
        call("service.use.location", "{}");
        assertEquals("暂时不定位", answer().getString("msg"));

        // A page to refresh is named to the page each time the container shows again, until the page has done it.
        call("service.use.appendToRefreshList", "{\"list\":[\"policy/list\"]}");
        call("_dsb.dsinit", "{}");
        ContainerSteps.leaveAndReturn(app, container);
        String script = shadowOf((WebView) page.getView()).getLastEvaluatedJavascript();
        JSONObject asked = new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
        assertEquals("checkToRefreshPage", asked.getString("method"));
        assertEquals("policy/list", new JSONArray(asked.getString("data")).getString(0));
        call("_dsb.returnValue", "{\"id\":" + asked.getInt("callbackId") + ",\"data\":\"policy/list\"}");
        assertTrue(BaseApplication.refreshList.isEmpty());

        // The page's file goes to the file service.
        File photo = picture("photo.png", "");
        call("network.uploadFile", "{\"type\":\"efs\",\"fileUrl\":\"" + photo.getPath() + "\"}");
        ContainerSteps.await(app, () -> ContainerSteps.lastAnswer(page).contains("data"));
        JSONObject uploaded = answer();
        assertEquals("0", uploaded.getString("code"));
        assertTrue(new JSONArray(uploaded.getString("data")).getString(0).endsWith("/photo.png"));
        call("network.uploadFile", "{}");
        assertEquals("缺少type,fileUrl参数", answer().getString("msg"));
    }
}
