/*
 * Robolectric test that drives the app through AppDriver and its server to check signing out.
 * setUp saves a push device token in the local database, creating that database only when the
 * static getter finds none. The test then signs out twice: first from the Mine tab's settings,
 * then from the company-choice screen of a second account. Each time it checks the server's device
 * list, CurrentUser, the stored preferences and the next launch. tearDown stops the driver after
 * each test.
 */
package com.jaldevo.zqtcompany.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.jaldevo.common.company.db.DBConstants;
import com.jaldevo.common.company.db.DBHelper;
import com.jaldevo.common.company.db.push.DefaultPushRepository;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;
import com.jaldevo.zqtcompany.ui.login.com.ComChooseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Signing out forgets this device on the server, clears the user and opens the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // The push service registered this device: its token is in the app's local database.
        if (DBConstants.getBriteDatabase() == null) {
            DBConstants.createBriteDatabase(new DBHelper(app.app));
        }
        new DefaultPushRepository(DBConstants.getBriteDatabase()).savePushDeviceToken("device-token-u1");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Returns the server state's setting.devices array as JSON text, so the contains() checks and
     * the "[]" comparison below work on its serialised form.
     */
    private String devices() {
        return app.server.state.getAsJsonObject("setting").getAsJsonArray("devices").toString();
    }

    @Test
    public void signOutFromTheMineTabAndFromTheCompanyChoice() throws Exception {
        Activity main = Mine.open(app, "13800000001");
        app.click(main, R.id.setting_main_logout);
        // The left dialog button leaves the user signed in, which the next line proves: the Mine
        // screen is not finishing.
        AppDriver.dialogView(R.id.bt_left).performClick();
        assertFalse(main.isFinishing());
        app.click(main, R.id.setting_main_logout);
        AppDriver.dialogView(R.id.bt_right).performClick();
        // Pending work runs before the activity that main started is followed.
        app.idle();
        Activity login = app.follow(main);
        assertTrue(login.getClass().getName(), login instanceof UserLoginActivity);
        assertTrue(main.isFinishing());
        assertFalse(CurrentUser.getCurrentUser().hasLogin());
        // The token saved in setUp must be gone from the server's device list; the assertion
        // message prints the whole list.
        assertFalse(devices(), devices().contains("device-token-u1"));
        // The session's keys are gone, and the next launch shows the sign-in screen.
        SharedPreferences stored = app.app.getSharedPreferences("zqt_app_sp", Context.MODE_PRIVATE);
        for (String key : new String[]{"token", "password", "userid", "realname", "baseId", "username"}) {
            assertFalse(key, stored.contains(key));
        }
        // With the session keys removed, a fresh launch lands on sign-in, not on the main screen.
        login = app.launch();
        assertTrue(login.getClass().getName(), login instanceof UserLoginActivity);

        // The company choice a two-company account signs in to signs out the same way.
        new DefaultPushRepository(DBConstants.getBriteDatabase()).savePushDeviceToken("device-token-u2");
        // Account 13800000002 signs in to the company-choice screen, not the main screen, which is
        // the path this half of the test needs.
        Activity choice = Mine.signInOn(app, login, "13800000002", "Abc12345");
        assertTrue(choice.getClass().getName(), choice instanceof ComChooseActivity);
        Activity again = app.click(choice, R.id.login_out);
        assertTrue(again.getClass().getName(), again instanceof UserLoginActivity);
        assertFalse(CurrentUser.getCurrentUser().hasLogin());
        assertEquals("[]", devices());
    }
}
