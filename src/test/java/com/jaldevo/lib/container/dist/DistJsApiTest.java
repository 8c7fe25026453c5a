/*
 * Runs under BaseDistApplication with the Dist main app already open, and makes the page's calls
 * through ContainerSteps.call. Three helpers read the answers. now parses the "data" text of the
 * immediate answer, for synchronous methods. answer reads the callback's payload right after the
 * call. later waits for a callback payload that differs from the one before the call, for methods
 * that ask the fake server first. Each test gets a fresh AppDriver in setUp, which also runs the
 * first bundle check.
 */
package com.jaldevo.lib.container.dist;

import android.app.Activity;
import android.webkit.WebView;

import com.jaldevo.lib.base.BaseDistApplication;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.container.ContainerSteps;
import com.jaldevo.lib.container.webview.JSWebView;
import com.jaldevo.zqtcompany.AppDriver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The Dist main app's calls through the bridge reach the Dist JS APIs and get their answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseDistApplication.class)
public class DistJsApiTest {

    private AppDriver app;
    private Activity main;
    private JSWebView page;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // The main app is opened through the bundle check, so every test starts with the main
        // bundle's download already counted.
        main = DistHost.openMainApp(app);
        page = ContainerSteps.webView(main);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** A synchronous call's answer. */
    private JSONObject now(String name, String arg) throws Exception {
        // The immediate answer's data is itself JSON text, so it is parsed a second time.
        return new JSONObject(ContainerSteps.call(app, page, name, arg).getString("data"));
    }

    /** The answer the page's callback got from a call answered on the spot. */
    private JSONObject answer(String name, String arg) throws Exception {
        ContainerSteps.call(app, page, name, arg);
        // Fails when no callback script was evaluated, since lastAnswer then returns null.
        return new JSONObject(ContainerSteps.lastAnswer(page));
    }

    /** The answer the page's callback got from a call answered after a request to the server. */
    private JSONObject later(String name, String arg) throws Exception {
        String before = ContainerSteps.lastAnswer(page);
        ContainerSteps.call(app, page, name, arg);
        // String.valueOf turns a null earlier answer into "null" so it compares with the later
        // one; a new answer equal to the earlier one is not noticed, and the wait runs all its
        // rounds.
        ContainerSteps.await(app, () -> !String.valueOf(before).equals(ContainerSteps.lastAnswer(page)));
        return new JSONObject(ContainerSteps.lastAnswer(page));
    }

    @Test
    public void thePageLearnsTheDeviceTheAppAndItsServerSettings() throws Exception {
        assertEquals("android", now("device.base.devicetype", "{}").getString("type"));
        assertEquals("1.0.0", now("device.base.version", "{}").getString("version"));
        JSONObject container = now("device.base.con.version", "{}");
        assertEquals("THIRDPART", container.getString("level"));
        assertEquals("PROD", container.getString("env"));
        assertEquals("Android", answer("device.base.getSystemInfo", "{}").getString("platform"));
        assertEquals("1.0.0", now("Taro.getH5version", "{}").getJSONObject("success").getString("version"));
        assertEquals(CommonConstants.BASE_URL_OTHER,
                answer("Taro.getDomain", "{}").getJSONObject("success").getString("gateway"));

        // The page's own request, and the settings the server keeps for the pages.
        JSONObject listed = later("Taro.request", "{\"url\":\"" + CommonConstants.DIST_UPDATE_URL
                + "?appCode=" + DistHost.APP_CODE + "\"}").getJSONObject("success");
        assertEquals("200", listed.getString("code"));
        assertEquals("main", new JSONArray(listed.getString("data")).getJSONObject(0).getString("packageKey"));
        JSONObject settings = later("device.base.jsUrl", "{}");
        assertEquals("0", settings.getString("code"));
        // The settings' inner data is JSON text again and is parsed once more.
        assertEquals("prod", new JSONObject(settings.getJSONObject("data").getString("data")).getString("env"));

        // No one has signed in: the user is empty, the sign-in screen opens, the server refuses a user code.
        assertEquals("", answer("device.base.user", "{}").getJSONObject("user").getString("userId"));
        assertEquals("0", answer("device.base.loginAccount", "{}").getString("code"));
        // loginAccount starts the sign-in screen from the main screen; getNextStartedActivity
        // consumes that intent.
        assertEquals("com.jaldevo.zqtcompany.ui.login.UserLoginActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // With a clientId, the refusal shows as a toast after the server's answer, so it is
        // awaited.
        ContainerSteps.call(app, page, "device.base.code", "{\"clientId\":\"report\"}");
        ContainerSteps.await(app, () -> "登录已过期，请重新登录".equals(AppDriver.lastToast()));
        assertEquals("登录已过期，请重新登录", AppDriver.lastToast());
        // Without a clientId the callback gets the message at once, with no request.
        assertEquals("缺少clientId参数", answer("device.base.code", "{}").getString("msg"));
    }

    @Test
    public void pushAppSwitchesThePageToTheOtherAppAndKeepsItsLoginInfo() throws Exception {
        WebView view = (WebView) page.getView();
        // In Java each \\\" becomes \" inside the JSON, so info reaches the bridge as a string
        // holding the account object's text.
        String info = "{\\\"account\\\":\\\"zhangsan\\\"}";
        assertEquals("0", answer("Taro.pushApp", "{\"info\":\"" + info + "\",\"app\":\"LEASE\"}")
                .getJSONObject("success").getString("code"));
        // Waits for both the file and the load, because the lease bundle is downloaded before the
        // page switches.
        ContainerSteps.await(app, () -> DistHost.page("lease").exists()
                && ("file://" + DistHost.page("lease")).equals(shadowOf(view).getLastLoadedUrl()));
        assertEquals("file://" + DistHost.page("lease"), shadowOf(view).getLastLoadedUrl());
        assertEquals("zhangsan", now("Taro.getLoginInfo", "{}").getJSONObject("success")
                .getJSONObject("info").getString("account"));

        // Back home: its bundle is current, the page switches at once.
        answer("Taro.pushApp", "{\"info\":\"" + info + "\",\"app\":\"HOME\"}");
        assertEquals("file://" + DistHost.page("dist"), shadowOf(view).getLastLoadedUrl());
        // Two downloads in all: the main bundle in setUp and the lease bundle.
        assertEquals(2, DistHost.seen(app, DistHost.BUNDLE_GET));

        answer("Taro.clearLoginInfo", "{}");
        // After clearLoginInfo the success object has no info key at all.
        assertFalse(now("Taro.getLoginInfo", "{}").getJSONObject("success").has("info"));
    }
}
