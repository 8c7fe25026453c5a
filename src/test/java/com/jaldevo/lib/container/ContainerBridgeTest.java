package com.jaldevo.lib.container;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.jaldevo.lib.container.activity.LivePlayActivity;
import com.jaldevo.lib.container.activity.LivePushActivity;
import com.jaldevo.lib.container.webview.JSWebView;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.ui.main.UserMainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A mini-app's calls through the bridge, as its page makes them, reach the JS APIs and get their answers. */
@RunWith(RobolectricTestRunner.class)
public class ContainerBridgeTest {

    private AppDriver app;
    private Activity container;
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

    private JSONObject call(String name, String arg) throws Exception {
        return ContainerSteps.call(app, page, name, arg);
    }

    private String lastScript() {
        return shadowOf((android.webkit.WebView) page.getView()).getLastEvaluatedJavascript();
    }

    private JSONObject answer() throws Exception {
        return new JSONObject(ContainerSteps.lastAnswer(page));
    }

    @Test
    public void titleBarDialogsAndPagesFollowThePage() throws Exception {
        call("device.navigation.setTitle", "{\"title\":\"政策检索\"}");
        assertEquals("0", answer().getString("code"));
        assertEquals("政策检索", ((TextView) container.findViewById(R.id.common_toolbar_title)).getText().toString());
        call("device.navigation.setTitle", "{}");
        assertEquals("缺少title参数", answer().getString("msg"));

        call("device.navigation.setRightWZ", "{\"title\":\"保存\",\"callback\":\"onSave\"}");
        assertEquals("保存", ((TextView) container.findViewById(R.id.common_toolbar_finish)).getText().toString());
        // Once the page is ready, the bar's buttons call the page's handlers instead of leaving.
        call("_dsb.dsinit", "{}");
        container.findViewById(R.id.common_toolbar_finish).performClick();
        assertTrue(lastScript().contains("\"method\":\"onSave\""));
        call("device.navigation.bindBackBtn", "{\"callback\":\"onBack\"}");
        container.onBackPressed();
        app.idle();
        assertTrue(lastScript().contains("\"method\":\"onBack\""));
        assertTrue(!container.isFinishing());
        call("device.navigation.hiddenNAVI", "{\"hidden\":\"1\"}");
        assertEquals(android.view.View.GONE, ((android.view.View) container.findViewById(R.id.common_toolbar).getParent()).getVisibility());

        call("device.notification.confirm", "{\"title\":\"提交\",\"msg\":\"确定提交吗？\"}");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.idle();
        assertEquals("2", answer().getString("result"));

        // Routes: an app screen by its route, an unknown route, the main tabs.
        call("device.navigation.jumpVC", "{\"JumpAndroidName\":\"OpenRouter\","
                + "\"ParamsDic\":{\"url\":\"zqtrouter://router:80/organFramework\"}}");
        assertEquals("com.jaldevo.contact.company.orgstructure.OrgMainActivity",
                shadowOf(app.app).getNextStartedActivity().getComponent().getClassName());
        call("device.navigation.jumpVC", "{\"JumpAndroidName\":\"OpenRouter\","
                + "\"ParamsDic\":{\"url\":\"zqtrouter://router:80/nowhere\"}}");
        assertEquals("找不到对应页面", AppDriver.lastToast());
        call("device.navigation.jumpVC", "{\"JumpAndroidName\":\"AppActivity\"}");
        android.content.Intent tabs = shadowOf(app.app).getNextStartedActivity();
        assertEquals(UserMainActivity.class.getName(), tabs.getComponent().getClassName());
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
        com.jaldevo.contact.company.ContactApp.tapInDialog(app, "呼叫");
        android.content.Intent dial = shadowOf(container).getNextStartedActivity();
        assertEquals("tel:13800000009", dial.getDataString());

        call("device.util.sendMessage", "{\"phone\":\"13800000009\"}");
        assertEquals("smsto:13800000009", shadowOf(container).getNextStartedActivity().getDataString());
        call("device.util.sendMessage", "{}");
        assertEquals("缺少phone参数", answer().getString("msg"));

        String notice = app.server.url() + "/h5/notice/index.html";
        call("device.util.openUrl", "{\"url\":\"" + notice + "\",\"title\":\"通知\"}");
        android.content.Intent opened = shadowOf(app.app).getNextStartedActivity();
        assertEquals("com.jaldevo.lib.container.activity.ContainerH5V1Activity", opened.getComponent().getClassName());
        assertEquals(notice, opened.getStringExtra("H5_URL"));
        call("device.util.openUrl", "{}");
        assertEquals("缺少title, url参数", answer().getString("msg"));

        Posted posted = new Posted();
        org.greenrobot.eventbus.EventBus.getDefault().register(posted);
        try {
            call("service.use.taskCount", "{\"count\":\"3\"}");
        } finally {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(posted);
        }
        assertEquals(R.id.id_task_count_notify, posted.messages.get(0).what);
        assertEquals("3", posted.messages.get(0).obj);

        call("device.util.closeAndOpenUrl", "{\"url\":\"" + notice + "\",\"title\":\"通知\"}");
        assertEquals(notice, shadowOf(app.app).getNextStartedActivity().getStringExtra("H5_URL"));
        assertTrue(container.isFinishing());
    }

    @Test
    public void storageKeepsThePagesValues() throws Exception {
        call("service.storage.put", "{\"key\":\"draft\",\"value\":\"申请书\"}");
        call("service.storage.get", "{\"key\":\"draft\"}");
        assertEquals("申请书", answer().getString("value"));
        call("Taro.getStorage", "{\"key\":\"draft\"}");
        assertEquals("申请书", answer().getJSONObject("success").getString("data"));
        call("device.storage.removeStorage", "{\"key\":\"draft\"}");
        call("service.storage.get", "{\"key\":\"draft\"}");
        assertEquals("", answer().getString("value"));
        call("service.storage.get", "{}");
        assertEquals("缺少key参数", answer().getString("msg"));
        SharedPreferences saved = app.app.getSharedPreferences("sp_zqtong", 0);
        call("Taro.setStorage", "{\"key\":\"step\",\"data\":\"2\"}");
        assertEquals("2", saved.getString("step", null));
    }

    @Test
    public void taroAndTheDeviceAnswerFromAndroid() throws Exception {
        JSONObject info = new JSONObject(call("Taro.getSystemInfoSync", "{}").getString("data"));
        assertEquals(android.os.Build.BRAND, info.getString("brand"));
        assertEquals("Android", info.getString("platform"));
        assertTrue(call("Taro.canIUse", "{\"api:\":\"Taro.getSystemInfo\"}").getString("data").contains("success"));
        assertTrue(call("Taro.canIUse", "{\"api:\":\"Taro.noSuchApi\"}").getString("data").contains("fail"));
        call("Taro.getNetworkType", "{}");
        assertTrue(answer().getJSONObject("success").has("networkType"));
        call("device.hardware.vibrateLong", "{}");
        assertTrue(shadowOf((android.os.Vibrator) app.app.getSystemService(android.content.Context.VIBRATOR_SERVICE))
                .isVibrating());
        // The date picker hands the page the date the user confirms.
        call("device.util.datepicker", "{}");
        AppDriver.dialogView(com.jaldevo.lib.base.R.id.date_pick_sure).performClick();
        app.idle();
        assertEquals(new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date()),
                answer().getString("datetime"));
        // An unknown namespace or method answers code -1.
        assertEquals(-1, call("device.nothing.here", "{}").getInt("code"));
    }

    @Test
    public void aFileGoesUpToTheServerAndComesBack() throws Exception {
        File report = new File(app.app.getFilesDir(), "report.txt");
        Files.write(report.toPath(), "季度报告".getBytes(StandardCharsets.UTF_8));
        String uploadUrl = app.server.url() + "/tng-boot/biz/file/upload";

        call("service.file.upload", "{\"fileUrl\":\"" + report + "\",\"destUrl\":\"" + uploadUrl + "\",\"mineType\":\"text\"}");
        ContainerSteps.await(app, () -> ContainerSteps.lastAnswer(page).contains("destUrl"));
        JSONObject uploaded = answer();
        assertEquals("0", uploaded.getString("code"));
        String url = uploaded.getJSONObject("data").getString("url");
        assertEquals("report.txt", uploaded.getJSONObject("data").getString("name"));

        call("service.file.download", "{\"url\":\"" + url + "\",\"title\":\"report.txt\",\"autoOpen\":false}");
        ContainerSteps.await(app, () -> ContainerSteps.lastAnswer(page).contains("filePath"));
        JSONObject downloaded = answer();
        assertEquals("0", downloaded.getString("code"));
        assertEquals("季度报告", new String(Files.readAllBytes(new File(downloaded.getString("filePath")).toPath()),
                StandardCharsets.UTF_8));

        call("service.file.upload", "{\"fileUrl\":\"" + report + ".gone\",\"destUrl\":\"" + uploadUrl
                + "\",\"mineType\":\"text\"}");
        assertEquals("源文件不存在", answer().getString("msg"));
        call("service.file.download", "{}");
        assertEquals("缺少url参数", answer().getString("msg"));
    }

    @Test
    public void liveOpensThePushScreenOrThePlayer() throws Exception {
        call("service.use.live", "{\"url\":\"rtmp://127.0.0.1/live/room1\",\"type\":0}");
        Activity push = app.follow(container);
        assertTrue(push.getClass().getName(), push instanceof LivePushActivity);
        push.findViewById(R.id.push_button).performClick();
        app.idle();
        assertEquals(push.getString(R.string.toast_2002), AppDriver.lastToast());

        call("service.use.live", "{\"url\":\"rtmp://127.0.0.1/live/room1\",\"type\":1}");
        Activity play = app.follow(container);
        assertTrue(play.getClass().getName(), play instanceof LivePlayActivity);
        call("service.use.live", "{}");
        assertEquals("数据异常", answer().getString("msg"));
    }
}
