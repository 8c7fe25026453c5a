/*
 * Checks the H5 bundle sync the main screen starts. Each bundle the fake server lists is
 * downloaded as a zip and unpacked under DOWNLOAD_H5_FILE_PATH, and its version is kept in
 * AppSPManager. A later check only fetches bundles whose version changed. Downloads are counted
 * from the request lines the server records.
 */
package com.jaldevo.lib.base.basecontainer;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.H5UpdateHelper;
import com.jaldevo.lib.container.ContainerSteps;
import com.jaldevo.zqtcompany.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class H5BundleUpdateTest {

    /**
     * The request line the fake server records once per bundle zip download.
     */
    private static final String ZIP_GET = "GET /tng-boot/biz/eversion/file";

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void theServersBundlesAreUnzippedAndUpdatedWhenTheirVersionChanges() throws Exception {
        File policy = new File(H5UpdateHelper.DOWNLOAD_H5_FILE_PATH, "ZQT_COMMON_ZXZX/ZQT_COMMON_ZXZX/index.html");
        File notices = new File(H5UpdateHelper.DOWNLOAD_H5_FILE_PATH, "ZQT_COMMON_TZZX/ZQT_COMMON_TZZX/index.html");
        // Removing the unpacked pages first makes their existence afterwards prove a fresh
        // download.
        policy.delete();
        notices.delete();

        // The main screen asks for the bundles when it is created.
        Activity main = ContainerSteps.signIn(app);
        ContainerSteps.await(app, () -> notices.exists() && policy.exists());
        assertTrue(policy.exists());
        assertTrue(notices.exists());
        assertEquals("1.0.0", AppSPManager.getValue(String.class, "ZQT_COMMON_ZXZX_version"));
        // Two listed bundles give two downloads; leaving and returning re-runs the check but, with
        // equal versions, adds none.
        assertEquals(2, Collections.frequency(app.server.seen, ZIP_GET));

        // Nothing changed: nothing is downloaded again.
        ContainerSteps.leaveAndReturn(app, main);
        assertEquals(2, Collections.frequency(app.server.seen, ZIP_GET));

        // A new version of one bundle: only that one is downloaded, and its new version kept.
        JsonObject bundle = app.server.state.getAsJsonObject("container").getAsJsonArray("bundles")
                .get(0).getAsJsonObject();
        bundle.addProperty("version", "1.1.0");
        // Deleting the page means it can only reappear through the new download.
        policy.delete();
        ContainerSteps.leaveAndReturn(app, main);
        ContainerSteps.await(app, () -> "1.1.0".equals(AppSPManager.getValue(String.class, "ZQT_COMMON_ZXZX_version")));
        assertTrue(policy.exists());
        assertEquals("1.1.0", AppSPManager.getValue(String.class, "ZQT_COMMON_ZXZX_version"));
        assertEquals("false", AppSPManager.getValue(String.class, "ZQT_COMMON_ZXZX_needUpdate"));
        // The count goes from 2 to 3: the changed bundle is fetched and the unchanged one is not.
        // The kept zip is expected to be non-empty.
        assertEquals(3, Collections.frequency(app.server.seen, ZIP_GET));
        assertFalse(new File(H5UpdateHelper.DOWNLOAD_H5_FILE_PATH, "ZQT_COMMON_ZXZX/ZQT_COMMON_ZXZX.zip").length() == 0);
    }
}
