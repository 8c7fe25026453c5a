/*
 * Opens the policy mini-app in the H5 container and plays the page's side of the JS bridge,
 * sending named calls with JSON arguments through ContainerSteps.call. Replies are read from the
 * call's return value, from the last answer evaluated into the WebView, or from started
 * activities, dialogs, toasts, preferences and the fake server's state. setUp grants the
 * permissions the APIs ask for before opening the container, so no prompt interrupts the calls.
 * Screens started for a result are driven by hand, and answerFrom hands their result back to the
 * container. Calls missing a required argument are checked to answer with a msg naming it.
 */
package com.jaldevo.lib.container;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevo.contact.company.ContactApp;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.framework.ScanActivity;
import com.jaldevo.lib.base.framework.ScanActivityTest;
import com.jaldevo.lib.container.activity.LivePlayActivity;
import com.jaldevo.lib.container.activity.LivePushActivity;
import com.jaldevo.lib.container.activity.company.contactchoose.UserChooseActivity;
import com.jaldevo.lib.container.activity.company.contactchoose.UserChooseSearchActivity;
import com.jaldevo.lib.container.activity.file.FilePickerActivity;
import com.jaldevo.lib.container.dist.DistHost;
import com.jaldevo.lib.container.webview.JSWebView;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.ui.main.UserMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static com.jaldevo.contact.company.outercontact.OuterContactTest.cardPhoto;
import static com.jaldevo.lib.base.framework.ScanActivityTest.picked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A mini-app's calls through the bridge, as its page makes them, reach the JS APIs and get their answers: the title
 * bar, dialogs, pages, storage, the device, files, and the app's services (contacts, media, scan, share, location).
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerBridgeTest {

    private AppDriver app;
    /**
     * The container activity returned by openPolicyMiniApp; findViewById on it reaches the toolbar
     * and progress views.
     */
    private Activity container;
    /**
     * The bridge's web view; getView gives the Android WebView whose shadow records evaluated
     * scripts and the loaded URL.
     */
    private JSWebView page;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // The user allows what the mini-apps ask for.
        shadowOf(app.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE);
        container = ContainerSteps.openPolicyMiniApp(app);
        page = ContainerSteps.webView(container);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Returns the call's direct return value, used for synchronous APIs such as closeWindow;
     * replies that come later are read through answer().
     */
    private JSONObject call(String name, String arg) throws Exception {
        return ContainerSteps.call(app, page, name, arg);
    }

    /**
     * Container-to-page traffic, such as handler calls from toolbar buttons, is observed through
     * the last script evaluated in the system WebView.
     */
    private String lastScript() {
        return shadowOf((android.webkit.WebView) page.getView()).getLastEvaluatedJavascript();
    }

    /**
     * Parses the page's last answer as a JSON object; it throws on an answer that is plain text,
     * so the scan test reads lastAnswer directly.
     */
    private JSONObject answer() throws Exception {
        return new JSONObject(ContainerSteps.lastAnswer(page));
    }

    @Test
    public void titleBarDialogsAndPagesFollowThePage() throws Exception {
        call("device.navigation.setTitle", "{\"title\":\"政策检索\"}");
        assertEquals("0", answer().getString("code"));
        assertEquals("政策检索", ((TextView) container.findViewById(R.id.common_toolbar_title)).getText().toString());
        // An empty argument object answers with a msg naming the missing title.
        call("device.navigation.setTitle", "{}");
        assertEquals("缺少title参数", answer().getString("msg"));

        call("device.navigation.setRightWZ", "{\"title\":\"保存\",\"callback\":\"onSave\"}");
        assertEquals("保存", ((TextView) container.findViewById(R.id.common_toolbar_finish)).getText().toString());
        // Once the page is ready, the bar's buttons call the page's handlers instead of leaving.
        call("_dsb.dsinit", "{}");
        container.findViewById(R.id.common_toolbar_finish).performClick();
        assertTrue(lastScript().contains("\"method\":\"onSave\""));
        // A page the user opens from a link gets the call once it has registered its handlers.
        WebView system = (WebView) page.getView();
        // Starting a new page load clears that readiness: the click below must evaluate nothing
        // new until the new page calls dsinit.
        shadowOf(system).getWebViewClient().onPageStarted(system, "https://policy.example/detail.html", null);
        String beforeNextPage = lastScript();
        container.findViewById(R.id.common_toolbar_finish).performClick();
        assertEquals(beforeNextPage, lastScript());
        call("_dsb.dsinit", "{}");
        // After the new page's dsinit, the same button binding reaches it with a fresh script.
        assertTrue(!lastScript().equals(beforeNextPage) && lastScript().contains("\"method\":\"onSave\""));
        call("device.navigation.bindBackBtn", "{\"callback\":\"onBack\"}");
        // With bindBackBtn, back press calls the page's onBack and the container does not finish.
        container.onBackPressed();
        app.idle();
        assertTrue(lastScript().contains("\"method\":\"onBack\""));
        assertTrue(!container.isFinishing());
        // A hidden value of "1" hides the toolbar's parent view, not just the toolbar.
        call("device.navigation.hiddenNAVI", "{\"hidden\":\"1\"}");
        assertEquals(android.view.View.GONE, ((android.view.View) container.findViewById(R.id.common_toolbar).getParent()).getVisibility());

        call("device.notification.confirm", "{\"title\":\"提交\",\"msg\":\"确定提交吗？\"}");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.idle();
        assertEquals("2", answer().getString("result"));
        // A modal answers once, with the user's choice.
        String beforeModal = lastScript();
        call("Taro.showModal", "{\"title\":\"提交\",\"msg\":\"确定提交吗？\"}");
        // showModal evaluates nothing until the user chooses, so it answers exactly once, after
        // the right button is pressed.
        assertEquals(beforeModal, lastScript());
        AppDriver.dialogView(R.id.bt_right).performClick();
        app.idle();
        assertTrue(answer().getJSONObject("success").getBoolean("confirm"));

        // Routes: an app screen by its route, an unknown route, the main tabs.
        call("device.navigation.jumpVC", "{\"JumpAndroidName\":\"OpenRouter\","
                + "\"ParamsDic\":{\"url\":\"zqtrouter://router:80/organFramework\"}}");
        assertEquals("com.jaldevo.contact.company.orgstructure.OrgMainActivity",
                shadowOf(app.app).getNextStartedActivity().getComponent().getClassName());
        call("device.navigation.jumpVC", "{\"JumpAndroidName\":\"OpenRouter\","
                + "\"ParamsDic\":{\"url\":\"zqtrouter://router:80/nowhere\"}}");
        // An unknown route starts nothing and shows a toast instead.
        assertEquals("找不到对应页面", AppDriver.lastToast());
        call("device.navigation.jumpVC", "{\"JumpAndroidName\":\"AppActivity\"}");
        android.content.Intent tabs = shadowOf(app.app).getNextStartedActivity();
        assertEquals(UserMainActivity.class.getName(), tabs.getComponent().getClassName());
        // AppActivity opens the main tabs with JumpTabNum set to "2".
        assertEquals("2", tabs.getStringExtra("JumpTabNum"));

        // A synchronous call answers at once; closing the window ends the mini-app.
        assertEquals(0, call("device.util.closeWindow", "{}").getInt("code"));
        assertTrue(container.isFinishing());
    }

    /** What the app posts on its event bus (the badge count a page reports). */
    public static class Posted {
        final java.util.List<android.os.Message> messages = new java.util.ArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void onMessage(android.os.Message message) {
            messages.add(android.os.Message.obtain(message));
        }
    }

    @Test
    public void callsTextsOtherPagesAndTheBadgeGoWhereThePageSays() throws Exception {
        call("Taro.makePhoneCall", "{\"phoneNumber\":\"13800000009\"}");
        // Placing a call goes through the app's confirm dialog; only the tap on the call button
        // starts the tel: intent from the container.
        com.jaldevo.contact.company.ContactApp.tapInDialog(app, "呼叫");
        android.content.Intent dial = shadowOf(container).getNextStartedActivity();
        assertEquals("tel:13800000009", dial.getDataString());

        call("device.util.sendMessage", "{\"phone\":\"13800000009\"}");
        assertEquals("smsto:13800000009", shadowOf(container).getNextStartedActivity().getDataString());
        call("device.util.sendMessage", "{}");
        assertEquals("缺少phone参数", answer().getString("msg"));

        // The notice page lives on the fake server; openUrl opens it in a new container, passing
        // the URL in H5_URL.
        String notice = app.server.url() + "/h5/notice/index.html";
        call("device.util.openUrl", "{\"url\":\"" + notice + "\",\"title\":\"通知\"}");
        android.content.Intent opened = shadowOf(app.app).getNextStartedActivity();
        assertEquals("com.jaldevo.lib.container.activity.ContainerH5V1Activity", opened.getComponent().getClassName());
        assertEquals(notice, opened.getStringExtra("H5_URL"));
        // With both arguments missing, the msg names both of them.
        call("device.util.openUrl", "{}");
        assertEquals("缺少title, url参数", answer().getString("msg"));

        Posted posted = new Posted();
        org.greenrobot.eventbus.EventBus.getDefault().register(posted);
        // The default EventBus is process-wide, so finally unregisters the subscriber even when
        // the call throws.
        try {
            call("service.use.taskCount", "{\"count\":\"3\"}");
        } finally {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(posted);
        }
        // The badge count is posted as a Message whose what is the task-count id and whose obj is
        // the count string as the page sent it.
        assertEquals(R.id.id_task_count_notify, posted.messages.get(0).what);
        assertEquals("3", posted.messages.get(0).obj);

        // closeAndOpenUrl opens the new container and also finishes this one.
        call("device.util.closeAndOpenUrl", "{\"url\":\"" + notice + "\",\"title\":\"通知\"}");
        assertEquals(notice, shadowOf(app.app).getNextStartedActivity().getStringExtra("H5_URL"));
        assertTrue(container.isFinishing());
    }

    @Test
    public void storageKeepsThePagesValues() throws Exception {
        call("service.storage.put", "{\"key\":\"draft\",\"value\":\"申请书\"}");
        call("service.storage.get", "{\"key\":\"draft\"}");
        // service.storage.get answers in value, while Taro.getStorage reads the same store and
        // answers in success.data.
        assertEquals("申请书", answer().getString("value"));
        call("Taro.getStorage", "{\"key\":\"draft\"}");
        assertEquals("申请书", answer().getJSONObject("success").getString("data"));
        call("device.storage.removeStorage", "{\"key\":\"draft\"}");
        call("service.storage.get", "{\"key\":\"draft\"}");
        // After removal, a missing key answers with an empty value rather than an error.
        assertEquals("", answer().getString("value"));
        call("service.storage.get", "{}");
        assertEquals("缺少key参数", answer().getString("msg"));
        // Mode 0 is MODE_PRIVATE; Taro.setStorage must write into this preferences file under the
        // page's own key.
        SharedPreferences saved = app.app.getSharedPreferences("sp_zqtong", 0);
        call("Taro.setStorage", "{\"key\":\"step\",\"data\":\"2\"}");
        assertEquals("2", saved.getString("step", null));
    }

    @Test
    public void taroAndTheDeviceAnswerFromAndroid() throws Exception {
        // The synchronous answer carries the system info as a JSON string inside data, so it is
        // parsed a second time.
        JSONObject info = new JSONObject(call("Taro.getSystemInfoSync", "{}").getString("data"));
        assertEquals(android.os.Build.BRAND, info.getString("brand"));
        assertEquals("Android", info.getString("platform"));
        // The argument key is "api:", colon included; the data text is only checked for containing
        // success or fail.
        assertTrue(call("Taro.canIUse", "{\"api:\":\"Taro.getSystemInfo\"}").getString("data").contains("success"));
        assertTrue(call("Taro.canIUse", "{\"api:\":\"Taro.noSuchApi\"}").getString("data").contains("fail"));
        call("Taro.getNetworkType", "{}");
        assertTrue(answer().getJSONObject("success").has("networkType"));
        call("device.hardware.vibrateLong", "{}");
        // vibrateLong is confirmed through the shadow of the system vibrator.
        assertTrue(shadowOf((android.os.Vibrator) app.app.getSystemService(android.content.Context.VIBRATOR_SERVICE))
                .isVibrating());
        // The date picker hands the page the date the user confirms.
        call("device.util.datepicker", "{}");
        AppDriver.dialogView(com.jaldevo.lib.base.R.id.date_pick_sure).performClick();
        app.idle();
        // The date is confirmed without changing it, so the answer is today's date formatted as
        // yyyy/MM/dd.
        assertEquals(new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date()),
                answer().getString("datetime"));
        // Compressing a picture leaves the user's original as it was.
        File photo = cardPhoto("");
        // The photo's bytes are read before compressing, so they can be compared afterwards.
        byte[] original = Files.readAllBytes(photo.toPath());
        call("Taro.compressImage", "{\"src\":\"" + photo + "\",\"quality\":\"5\"}");
        String compressed = answer().getJSONObject("success").getString("tempFilePath");
        // The compressed picture must be a different, existing file; the assertion message shows
        // its path on failure.
        assertTrue(compressed, !compressed.equals(photo.getPath()) && new File(compressed).exists());
        assertTrue(Arrays.equals(original, Files.readAllBytes(photo.toPath())));
        // An unknown namespace or method answers code -1.
        assertEquals(-1, call("device.nothing.here", "{}").getInt("code"));
    }

    @Test
    public void aFileGoesUpToTheServerAndComesBack() throws Exception {
        // The file to upload lives in the app's private files directory; the destination is the
        // fake server's upload endpoint.
        File report = new File(app.app.getFilesDir(), "report.txt");
        Files.write(report.toPath(), "季度报告".getBytes(StandardCharsets.UTF_8));
        String uploadUrl = app.server.url() + "/tng-boot/biz/file/upload";

        call("service.file.upload", "{\"fileUrl\":\"" + report + "\",\"destUrl\":\"" + uploadUrl + "\",\"mineType\":\"text\"}");
        // The upload answers later, so the test waits until the last answer contains destUrl
        // before parsing it.
        ContainerSteps.await(app, () -> ContainerSteps.lastAnswer(page).contains("destUrl"));
        JSONObject uploaded = answer();
        assertEquals("0", uploaded.getString("code"));
        // The url returned by the upload is fed into the download, so the bytes make a full round
        // trip.
        String url = uploaded.getJSONObject("data").getString("url");
        assertEquals("report.txt", uploaded.getJSONObject("data").getString("name"));

        // autoOpen is false; the answer's filePath gives the downloaded copy, whose UTF-8 text
        // must match what was written.
        call("service.file.download", "{\"url\":\"" + url + "\",\"title\":\"report.txt\",\"autoOpen\":false}");
        ContainerSteps.await(app, () -> ContainerSteps.lastAnswer(page).contains("filePath"));
        JSONObject downloaded = answer();
        assertEquals("0", downloaded.getString("code"));
        assertEquals("季度报告", new String(Files.readAllBytes(new File(downloaded.getString("filePath")).toPath()),
                StandardCharsets.UTF_8));

        call("service.file.upload", "{\"fileUrl\":\"" + report + ".gone\",\"destUrl\":\"" + uploadUrl
                + "\",\"mineType\":\"text\"}");
        // A missing source file is refused at once, with no wait, before any upload starts.
        assertEquals("源文件不存在", answer().getString("msg"));
        call("service.file.download", "{}");
        assertEquals("缺少url参数", answer().getString("msg"));
    }

    @Test
    public void liveOpensThePushScreenOrThePlayer() throws Exception {
        // Type 0 opens the push screen and type 1 opens the player, both for the same rtmp URL.
        call("service.use.live", "{\"url\":\"rtmp://127.0.0.1/live/room1\",\"type\":0}");
        Activity push = app.follow(container);
        assertTrue(push.getClass().getName(), push instanceof LivePushActivity);
        push.findViewById(R.id.push_button).performClick();
        app.idle();
        // The push button's toast is compared with the screen's own string resource.
        assertEquals(push.getString(R.string.toast_2002), AppDriver.lastToast());

        call("service.use.live", "{\"url\":\"rtmp://127.0.0.1/live/room1\",\"type\":1}");
        Activity play = app.follow(container);
        assertTrue(play.getClass().getName(), play instanceof LivePlayActivity);
        call("service.use.live", "{}");
        // Calling live without arguments answers with a data error msg.
        assertEquals("数据异常", answer().getString("msg"));
    }

    /** The screen the container started for the request code, finished with the result it set, handed back. */
    private void answerFrom(Activity screen, ShadowActivity.IntentForResult started) {
        // Passing the intent the container started keeps its request code, so the container routes
        // the result to the call that asked.
        shadowOf(container).receiveResult(started.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        app.idle();
    }

    @Test
    public void theContactPickerAnswersWithTheChosenMembers() throws Exception {
        call("service.contact.choose", "{\"maxNum\":2,\"chooseType\":1}");
        // The picker is looked up among the container's starts by request code 0x0DE, then
        // launched by hand.
        ShadowActivity.IntentForResult asked = DistHost.startedForResult(container, 0x0DE);
        Activity picker = app.start(asked.intent);
        assertTrue(picker instanceof UserChooseActivity);
        ViewGroup list = picker.findViewById(R.id.lv_contactchoose);
        // Tapping the department, then the group, drills down the tree before picking a member.
        ContactApp.tapRow(app, picker, list, "研发部");
        ContactApp.tapRow(app, picker, list, "后端组");
        ContactApp.tapRow(app, picker, list, "王五");
        // The second one is found by name.
        Activity search = app.click(picker, R.id.tv_contactchoose_search);
        assertTrue(search instanceof UserChooseSearchActivity);
        EditText key = search.findViewById(R.id.search_company_act_et);
        key.setText("李四");
        // Sending IME_ACTION_SEARCH runs the search as the keyboard's search key would.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.idle();
        ContactApp.tapRow(app, search, search.findViewById(R.id.lv), "李四");
        search.onBackPressed();
        // The search screen's result reaches the picker with its result code and no data intent;
        // the count below shows that the search pick still counts.
        shadowOf(picker).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), null);
        app.idle();
        assertEquals("已选择：2人", ((TextView) picker.findViewById(R.id.tv_contactchoose_chosen)).getText().toString());
        app.click(picker, R.id.tv_contactchoose_confirm);
        answerFrom(picker, asked);
        // datas is a JSON string holding a users array; the assertions fix the order as u3, then
        // u2.
        JSONArray chosen = new JSONObject(answer().getString("datas")).getJSONArray("users");
        assertEquals("u3", chosen.getJSONObject(0).getString("userId"));
        assertEquals("u2", chosen.getJSONObject(1).getString("userId"));

        call("service.contact.detail", "{\"userId\":\"u3\"}");
        // Opening a member's detail starts the member details screen from the container.
        assertEquals("com.jaldevo.contact.company.detail.MemberDetailsActivity",
                shadowOf(container).getNextStartedActivity().getComponent().getClassName());
        call("service.contact.detail", "{}");
        assertEquals("缺少userId参数", answer().getString("msg"));
    }

    @Test
    public void picturesAndFilesThePagePicksComeBackAsPaths() throws Exception {
        // Pictures: the user chooses the album in the app's dialog, then two pictures in the gallery.
        call("service.media.openLib", "{\"type\":0,\"maxNum\":2}");
        // The app's own dialog asks for the source and then a confirmation before the gallery is
        // started for request 188.
        ContactApp.tapInDialog(app, "相册");
        ContactApp.tapInDialog(app, "确定");
        ShadowActivity.IntentForResult gallery = DistHost.startedForResult(container, 188);
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", gallery.intent.getComponent().getClassName());
        File first = cardPhoto("");
        File second = cardPhoto("");
        // The gallery's result holds the two pictures; the answer's list must name their paths in
        // the same order.
        shadowOf(container).receiveResult(gallery.intent, Activity.RESULT_OK, picked(first, second));
        app.idle();
        assertEquals(new JSONArray(Arrays.asList(first.getPath(), second.getPath())).toString(),
                new JSONArray(answer().getString("list")).toString());

        // Files: "上传文件" opens the app's file browser on the device's storage.
        File storage = android.os.Environment.getExternalStorageDirectory();
        File report = new File(storage, "report.pdf");
        Files.write(report.toPath(), "%PDF".getBytes(StandardCharsets.UTF_8));
        // Type 2 goes through the file option of the same dialog, and the file browser is started
        // for request 236.
        call("service.media.openLib", "{\"type\":2}");
        ContactApp.tapInDialog(app, "上传文件");
        ContactApp.tapInDialog(app, "确定");
        ShadowActivity.IntentForResult asked = DistHost.startedForResult(container, 236);
        Activity browser = app.start(asked.intent);
        assertTrue(browser instanceof FilePickerActivity);
        ContactApp.tapRow(app, browser, browser.findViewById(R.id.lv_files), "report.pdf");
        app.click(browser, R.id.common_toolbar_finish);
        answerFrom(browser, asked);
        // Escaped slashes in the list text are turned back into plain ones before comparing with
        // the file's path.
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
        // The toolbar's save button opens the gallery, where the user picks a picture of the code.
        scan.findViewById(com.jaldevo.lib.base.R.id.toolbar_right_btn_save).performClick();
        app.idle();
        Intent gallery = shadowOf(scan).getNextStartedActivity();
        // qrPicture writes a QR image holding the URL into the cache directory.
        File code = ScanActivityTest.qrPicture(app.app.getCacheDir(), "https://join.example/company/c1");
        shadowOf(scan).receiveResult(gallery, Activity.RESULT_OK, picked(code));
        app.idle();
        answerFrom(scan, asked);
        // The scan answer is the code's plain text, not JSON, so lastAnswer is compared directly.
        assertEquals("https://join.example/company/c1", ContainerSteps.lastAnswer(page));

        // A business card photographed with the camera is read by the server.
        call("service.saoysao.scanCard", "{}");
        // The card scan starts the camera for request code 1; the photo it returns carries the
        // card text that the server reads.
        ShadowActivity.IntentForResult camera = DistHost.startedForResult(container, 1);
        shadowOf(container).receiveResult(camera.intent, Activity.RESULT_OK,
                picked(cardPhoto("name:赵六\ncellphone:13900000009\n")));
        // The server's reading arrives later, so the test waits for an answer containing info.
        ContainerSteps.await(app, () -> ContainerSteps.lastAnswer(page).contains("info"));
        JSONObject card = answer();
        assertEquals("0", card.getString("code"));
        assertTrue(card.getString("info"), card.getString("info").contains("赵六"));
    }

    @Test
    public void shareOpensTheBoardAndMessagesAndMarksGoToTheServer() throws Exception {
        call("service.share.share", "{\"url\":\"www.example.com/policy/1\",\"title\":\"政策\"}");
        // Share answers code 0 and shows a board dialog; picking its first item ends in a toast
        // with the failure text.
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
        assertEquals("0", answer().getString("code"));
        // A star is stored on the fake server under container.marks, and the check finds the
        // article id there.
        assertTrue(app.server.state.getAsJsonObject("container").get("marks").toString().contains("\"articleId\":\"p1\""));
        call("service.share.favorite", "{\"articleId\":\"p2\"}");
        // favorite with only articleId answers with a msg naming the four other required fields.
        assertEquals("缺少category, title, type, detailUrl参数", answer().getString("msg"));

        call("service.share.removeMsg", "{\"msgId\":\"m101\"}");
        assertEquals("删除成功", AppDriver.lastToast());
        // Removing a message shows a toast, finishes the container and deletes the message from
        // the server's inbox.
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
        // Without OpenLocation, the call answers with a msg that it won't locate for now.
        assertEquals("暂时不定位", answer().getString("msg"));

        // A page to refresh is named to the page each time the container shows again, until the page has done it.
        call("service.use.appendToRefreshList", "{\"list\":[\"policy/list\"]}");
        // dsinit marks the page ready, so the container can call it when it shows again.
        call("_dsb.dsinit", "{}");
        ContainerSteps.leaveAndReturn(app, container);
        String script = shadowOf((WebView) page.getView()).getLastEvaluatedJavascript();
        // The script calls the page with one JSON object in parentheses; the text between the
        // first '(' and the last ')' is that object.
        JSONObject asked = new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
        assertEquals("checkToRefreshPage", asked.getString("method"));
        assertEquals("policy/list", new JSONArray(asked.getString("data")).getString(0));
        // Answering with the callbackId and the refreshed page name removes it, leaving
        // BaseApplication.refreshList empty.
        call("_dsb.returnValue", "{\"id\":" + asked.getInt("callbackId") + ",\"data\":\"policy/list\"}");
        assertTrue(BaseApplication.refreshList.isEmpty());

        // The page's file goes to the file service.
        File photo = cardPhoto("");
        // The efs type sends the photo to the file service; the answer's data is a JSON string
        // array of URLs.
        call("network.uploadFile", "{\"type\":\"efs\",\"fileUrl\":\"" + photo.getPath() + "\"}");
        ContainerSteps.await(app, () -> ContainerSteps.lastAnswer(page).contains("data"));
        JSONObject uploaded = answer();
        assertEquals("0", uploaded.getString("code"));
        // The first returned URL ends with a slash and the photo's file name.
        assertTrue(new JSONArray(uploaded.getString("data")).getString(0).endsWith("/" + photo.getName()));
        call("network.uploadFile", "{}");
        assertEquals("缺少type,fileUrl参数", answer().getString("msg"));
    }
}
