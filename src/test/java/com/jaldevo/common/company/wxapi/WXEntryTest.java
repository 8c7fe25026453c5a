/*
 * Checks under Robolectric that WeChat's callback entry, the alias named
 * <package>.wxapi.WXEntryActivity, resolves to WXEntryActivity, is exported, and closes itself as
 * soon as it starts. A new AppDriver is built before the test and stopped after it, so nothing
 * carries over between runs.
 */
package com.jaldevo.common.company.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.jaldevo.zqtcompany.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** WeChat's call to <application id>.wxapi.WXEntryActivity reaches the app's callback screen, which hands on and closes. */
    @Test
    public void weChatCallbackReachesTheCallbackScreen() throws Exception {
        app.launch();
        Intent callback = new Intent().setClassName(app.app.getPackageName(), app.app.getPackageName() + ".wxapi.WXEntryActivity");
        ResolveInfo target = app.app.getPackageManager().resolveActivity(callback, 0);
        // The alias is resolved through the package manager. A manifest that renamed the target or
        // dropped the alias fails here, before any screen starts.
        assertEquals(WXEntryActivity.class.getName(), target.activityInfo.targetActivity);
        assertTrue(target.activityInfo.exported);
        // The alias name is not a class, so the resolved target class is started directly.
        // isFinishing then shows the screen closed during its own start.
        Activity screen = app.start(new Intent(callback).setClassName(app.app, target.activityInfo.targetActivity));
        assertTrue(screen.isFinishing());
    }
}
