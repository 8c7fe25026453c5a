/*
 * Robolectric tests of which screen each launch shows, driven through AppDriver and a server that
 * records every request it sees. The first launch shows the guide pager. Later launches of a
 * signed-in user check the saved session against the server again: by password after a password
 * sign-in, by token after an SMS sign-in. When that check fails, the launch falls back to the
 * sign-in screen. Each test gets a new driver and stops it afterwards.
 */
package com.jaldevo.zqtcompany.ui.splash;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.LoginSteps;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;
import com.jaldevo.zqtcompany.ui.login.com.ComChooseActivity;
import com.jaldevo.zqtcompany.ui.main.UserMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static Fragment shown(Activity splash) {
        // The cast needs the splash screen to be a FragmentActivity; the result is whatever
        // fragment fills its content container, or null.
        return ((FragmentActivity) splash).getSupportFragmentManager().findFragmentById(R.id.splash_fl_content);
    }

    private int seen(String request) {
        // Counts exact "METHOD path" entries while holding the list's monitor, so the count sees a
        // list that is not being changed meanwhile.
        synchronized (app.server.seen) {
            return Collections.frequency(app.server.seen, request);
        }
    }

    @Test
    public void firstLaunchShowsTheGuideAndASignedInUserIsSignedInAgain() throws Exception {
        Activity first = app.launch();
        assertTrue(first.getClass().getName(), first instanceof SplashActivity);
        assertTrue(String.valueOf(shown(first)), shown(first) instanceof SplashViewPagerFragment);

        Activity login = app.launch();
        // The agreement dialog on the sign-in screen must be accepted before signing in.
        AppDriver.dialogView(R.id.agreeTextView).performClick();
        assertTrue(LoginSteps.signIn(app, login, "13800000001", "Abc12345") instanceof UserMainActivity);

        Activity next = app.launch();
        assertTrue(next.getClass().getName(), next instanceof UserMainActivity);
        // By now the server has seen two verify requests and issued two tokens, one more than a
        // single sign-in would need. That shows the relaunch verified the stored credentials
        // again.
        assertEquals(2, seen("POST /tng-boot/md/eorg/user/verifyUserApp"));
        assertEquals(2, app.server.tokens.size());

        // Changing the password on the server makes the stored one wrong, so the next launch's
        // check fails and the server's error text is toasted.
        app.server.find("users", "userId", "u1").addProperty("password", "Xyz12345");
        next = app.launch();
        assertTrue(next.getClass().getName(), next instanceof UserLoginActivity);
        assertEquals("用户名或密码错误", AppDriver.lastToast());
    }

    @Test
    public void smsSignedInUserIsCheckedByTokenOnTheNextLaunch() throws Exception {
        Activity login = LoginSteps.signInScreen(app);
        LoginSteps.askSmsCode(app, login, "13800000002");
        // Types the code the server issued for this phone number, read straight from its smsCodes
        // map.
        app.type(login, R.id.user_login_code_edittext, app.server.smsCodes.get("13800000002"));
        assertTrue(app.click(login, R.id.user_login_btn) instanceof ComChooseActivity);

        Activity next = app.launch();
        assertTrue(next.getClass().getName(), next instanceof ComChooseActivity);
        // The relaunch checks the saved token with one userinfo request instead of signing in with
        // a password.
        assertEquals(1, seen("GET /protocol/openid-connect/userinfo"));

        // Clearing the server's tokens makes the saved token unknown, so the next launch falls
        // back to sign-in after one auth check request.
        app.server.tokens.clear();
        next = app.launch();
        assertTrue(next.getClass().getName(), next instanceof UserLoginActivity);
        assertEquals(1, seen("GET /tng-boot/biz/auth/check"));
    }
}
