/*
 * Walks the forgot-password flow end to end against the in-test server. The sign-in screen's
 * call-back link opens CallBackActivity, and an SMS code requested there is read back from
 * app.server.smsCodes. A wrong code and then the right one gate the step to ResetPSDActivity,
 * where rejected and then accepted passwords lead to ResetPSDSuccessActivity. The test ends by
 * signing in with the old and the new password to prove the reset was stored. Each test gets a
 * fresh AppDriver in setUp, stopped in tearDown, so server state never carries over.
 */
package com.jaldevo.zqtcompany.ui.login.callback;

import android.app.Activity;

import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.LoginSteps;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;
import com.jaldevo.zqtcompany.ui.login.account.AccountSteps;
import com.jaldevo.zqtcompany.ui.login.resetpsd.ResetPSDActivity;
import com.jaldevo.zqtcompany.ui.login.resetpsd.ResetPSDSuccessActivity;
import com.jaldevo.zqtcompany.ui.main.UserMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    private static final String PHONE = "13800000001";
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
    public void newPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        // The sign-in screen's call-back link must open CallBackActivity; the rest of the flow
        // types into that one activity.
        Activity callBack = app.click(LoginSteps.signInScreen(app), R.id.userlogin_act_call_back);
        assertTrue(callBack instanceof CallBackActivity);
        app.type(callBack, R.id.resignName_edittext, PHONE);
        app.click(callBack, R.id.resign_getCodeBtn);
        String code = app.server.smsCodes.get(PHONE);
        // Picks a code that surely differs from the real one: if the server sent "000000" it types
        // "111111", otherwise "000000".
        app.type(callBack, R.id.resignCode_edittext, code.equals("000000") ? "111111" : "000000");
        // assertSame proves the click left CallBackActivity in front, so a wrong code opens no
        // next screen.
        assertSame(callBack, app.click(callBack, R.id.call_back_btn));
        assertEquals("验证码错误，请重新输入", AppDriver.lastToast());
        app.type(callBack, R.id.resignCode_edittext, code);
        Activity reset = app.click(callBack, R.id.call_back_btn);
        assertTrue(reset instanceof ResetPSDActivity);

        // Each row is new password, confirmation and expected toast: first a mismatched pair, then
        // a matching pair with no capital letter, which fails the strength rule.
        String[][] wrong = {{"New12345", "New12346", "请确认新密码是否一致"},
                {"new12345", "new12345", "密码需8~18个字符，密码必须同时包含大写字母、小写字母和数字"}};
        for (String[] w : wrong) {
            app.type(reset, R.id.user_set_password_edittext, w[0]);
            app.type(reset, R.id.user_reset_password_edittext, w[1]);
            assertSame(reset, app.click(reset, R.id.user_reset_btn));
            assertEquals(w[2], AppDriver.lastToast());
        }
        app.type(reset, R.id.user_set_password_edittext, "New12345");
        app.type(reset, R.id.user_reset_password_edittext, "New12345");
        app.server.captchas.clear();
        Activity done = app.click(reset, R.id.user_reset_btn);
        assertTrue(done instanceof ResetPSDSuccessActivity);
        assertEquals("重置成功", AccountSteps.toast());

        Activity login = app.click(done, R.id.call_back_btn);
        assertTrue(login instanceof UserLoginActivity);
        // The password from before the reset now fails, and the login screen stays in front.
        assertSame(login, LoginSteps.signIn(app, login, PHONE, "Abc12345"));
        assertEquals("用户名或密码错误", AppDriver.lastToast());
        assertTrue(LoginSteps.signIn(app, login, PHONE, "New12345") instanceof UserMainActivity);
    }
}
