package com.jaldevo.lib.base.basecontainer;

import android.Manifest;
import android.app.Activity;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.H5UpdateHelper;
import com.jaldevo.lib.container.ContainerSteps;
import com.jaldevo.lib.container.activity.ContainerH5V1Activity;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenMiniAppTest {

    private AppDriver app;
    /**
     * The bundle code appears twice in the path: once for the download folder and once for the
     * bundle's own folder.
     */
    private final File policy = new File(H5UpdateHelper.DOWNLOAD_H5_FILE_PATH, "ZQT_COMMON_ZXZX/ZQT_COMMON_ZXZX/index.html");

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // The delete result is ignored, because the file may already be absent.
        policy.delete();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void theHomeTabOpensTheMiniAppFromItsBundle() throws Exception {
        Activity container = ContainerSteps.openPolicyMiniApp(app);

        // The actual class name is the assertion message, so a failure shows which screen opened
        // instead.
        assertTrue(container.getClass().getName(), container instanceof ContainerH5V1Activity);
        assertEquals("政策中心",
                ((TextView) container.findViewById(com.jaldevo.lib.container.R.id.common_toolbar_title)).getText().toString());
        // The page must come from the local bundle file, not from the server.
        assertEquals("file://" + policy.getAbsolutePath(),
                shadowOf((WebView) ContainerSteps.webView(container).getView()).getLastLoadedUrl());
        // The page's progress shows in the bar.
        WebView page = (WebView) ContainerSteps.webView(container).getView();
        // Calling the chrome client as the WebView would, with 50, must set the progress bar to
        // exactly 50.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 50);
        assertEquals(50, ((ProgressBar) container.findViewById(com.jaldevo.lib.container.R.id.pb_webview)).getProgress());
        // The container asks for the camera, storage and location it needs.
        app.idle();
        // Of the permissions asked for, only the camera is checked here, after idling lets the
        // request be made.
        assertTrue(Arrays.asList(shadowOf(container).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
    }

    @Test
    public void aMiniAppWithoutItsBundleIsRefusedUntilTheServerListsIt() throws Exception {
        // The server doesn't list the mini-app: the app doesn't know it.
        JsonArray bundles = app.server.state.getAsJsonObject("container").getAsJsonArray("bundles");
        // The first listed bundle is taken out of the server's list and kept, so it can be put
        // back later in this test.
        JsonObject bundle = bundles.remove(0).getAsJsonObject();
        Activity main = ContainerSteps.signIn(app);
        // The click keeps the main screen (assertSame) and shows the no-permission toast instead
        // of opening anything.
        assertSame(main, app.click(main, R.id.ll_policycenter_more));
        assertEquals("您暂无该应用权限，请联系管理员", AppDriver.lastToast());

        // The check lists it, but its download fails: it is fetched when the user opens it.
        JsonArray files = bundle.getAsJsonArray("files");
        // The bundle's files are swapped for one missing entry, so the server lists it but its
        // download fails.
        bundle.add("files", new JsonArray());
        bundle.getAsJsonArray("files").add("missing.html");
        // The bundle is listed again; leaving and returning below makes the app check the list
        // again.
        bundles.add(bundle);
        ContainerSteps.leaveAndReturn(app, main);
        // The update flag key is the bundle code plus _needUpdate; waiting for "true" shows the
        // check marked it for fetching.
        ContainerSteps.await(app, () -> "true".equals(AppSPManager.getValue(String.class, "ZQT_COMMON_ZXZX_needUpdate")));
        assertEquals("true", AppSPManager.getValue(String.class, "ZQT_COMMON_ZXZX_needUpdate"));
        // The file is still absent because the download failed.
        assertTrue(!policy.exists());

        // Restoring the original files lets the fetch triggered by the next click succeed.
        bundle.add("files", files);
        main.findViewById(R.id.ll_policycenter_more).performClick();
        // The container is only followed once the bundle file exists on disk.
        ContainerSteps.await(app, policy::exists);
        app.idle();
        Activity container = app.follow(main);
        assertTrue(container.getClass().getName(), container instanceof ContainerH5V1Activity);
        assertEquals("file://" + policy.getAbsolutePath(),
                shadowOf((WebView) ContainerSteps.webView(container).getView()).getLastLoadedUrl());
        // No H5 alert dialog may be left behind once the mini-app opens.
        assertNull(ContainerUtil.h5AlertDialog);
    }
}
