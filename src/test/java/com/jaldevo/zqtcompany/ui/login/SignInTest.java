package com.jaldevo.zqtcompany.ui.login;

import android.app.Activity;

import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.main.UserMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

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
    public void passwordSignInOpensTheMainScreen() throws Exception {
        app.launch();
        Activity login = app.launch();
        assertTrue(login.getClass().getName(), login instanceof UserLoginActivity);
        AppDriver.dialogView(R.id.agreeTextView).performClick();
        app.type(login, R.id.user_login_username_edittext, "13800000001");
        app.type(login, R.id.user_login_password_edittext, "Abc12345");
        app.type(login, R.id.user_login_verification_code, app.server.captchas.values().iterator().next());
        Activity main = app.click(login, R.id.user_login_btn);
        assertTrue(main.getClass().getName(), main instanceof UserMainActivity);
        assertEquals("u1", CurrentUser.getCurrentUser().getUserDetails().getUserId());
    }
}
