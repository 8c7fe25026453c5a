/*
 * Checks the visit records the fake server collects under "logs". One is sent when the sign-in
 * screen opens, with empty user and org ids. Two more carrying the user's ids follow after a
 * signed-in app goes to the background and returns. The return is simulated by reaching into
 * AppDriver's activity controllers.
 */
package com.jaldevo.lib.base.basecontainer;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.ui.login.LoginSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The usage log the app sends when it comes to the foreground. */
@RunWith(RobolectricTestRunner.class)
public class SaveLogUtilTest {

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
    public void openingTheAppLogsAVisit() throws Exception {
        Activity login = LoginSteps.signInScreen(app);
        JsonArray logs = app.server.list("logs");
        assertEquals(1, logs.size());
        assertEquals("{\"userId\":\"\",\"type\":\"com\",\"code\":\"visit\",\"device\":\"android\",\"paltform\":\"app\","
                + "\"appId\":\"\",\"orgId\":\"\"}", logs.get(0).toString());

        Activity main = LoginSteps.signIn(app, login, "13800000001", "Abc12345");
        // Counting from here ignores any visits logged during sign-in itself.
        int before = logs.size();
        homeAndBack(main);
        // The app coming back and its home tab showing again each log a visit of the signed-in user's company.
        assertEquals(before + 2, logs.size());
        for (int i = before; i < logs.size(); i++) {
            JsonObject visit = logs.get(i).getAsJsonObject();
            assertEquals("u1", visit.get("userId").getAsString());
            assertEquals("visit", visit.get("code").getAsString());
            assertEquals("b1", visit.get("orgId").getAsString());
        }
    }

    /** The user presses Home (every screen stops) and opens the app again from the recent apps (its top screen). */
    @SuppressWarnings("unchecked")
    private void homeAndBack(Activity top) throws Exception {
        // AppDriver keeps its activity controllers in a private field, read here by reflection;
        // renaming it breaks this test with NoSuchFieldException.
        Field field = AppDriver.class.getDeclaredField("controllers");
        field.setAccessible(true);
        ActivityController<? extends Activity> topController = null;
        for (ActivityController<? extends Activity> controller : (List<ActivityController<? extends Activity>>) field.get(app)) {
            // Every screen is paused and then stopped, as Home does; only the top one is restarted
            // and resumed. If it is not among the controllers, topController stays null and the
            // restart call throws.
            controller.pause().stop();
            if (controller.get() == top) {
                topController = controller;
            }
        }
        topController.restart().resume();
        app.idle();
    }
}
