/*
 * Runs registration from the sign-in screen's register button. The phone field is checked as it is
 * typed, a code is requested and checked, and the service agreement must be ticked before
 * ResetPSDActivity is reused to set the password. A success screen follows, the server then holds
 * a new user for the phone, and signing in with the new password reaches ComChooseActivity. Typing
 * and clicking go through the same fresh AppDriver that setUp creates and tearDown stops.
 */
package com.jaldevo.zqtcompany.ui.register;

import android.app.Activity;

import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.LoginSteps;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;
import com.jaldevo.zqtcompany.ui.login.account.AccountSteps;
import com.jaldevo.zqtcompany.ui.login.com.ComChooseActivity;
import com.jaldevo.zqtcompany.ui.login.resetpsd.ResetPSDActivity;
import com.jaldevo.zqtcompany.ui.login.resetpsd.ResetPSDSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private static final String PHONE = "13900000001";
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
    public void registrationChecksThenCreatesAnAccountThatCanSignIn() throws Exception {
        Activity register = app.click(LoginSteps.signInScreen(app), R.id.user_register_btn);
        assertTrue(register instanceof RegisterActivity);
        app.type(register, R.id.call_back_tel, "13800000001");
        // Typing alone triggers the check, so an already registered number gets its toast without
        // any click.
        assertEquals("该手机号已注册", AppDriver.lastToast());
        app.type(register, R.id.call_back_tel, "23456789012");
        // A number starting with 2 gets the format toast instead.
        assertEquals("手机号格式错误，请重新输入", AppDriver.lastToast());
        app.type(register, R.id.call_back_tel, PHONE);
        app.click(register, R.id.call_back_get_code);
        String code = app.server.smsCodes.get(PHONE);
        // The same trick again: a code that surely differs from the real one.
        app.type(register, R.id.call_back_code, code.equals("000000") ? "111111" : "000000");
        assertSame(register, app.click(register, R.id.reg_next_btn));
        // The agreement is checked before the code; with the box unticked, the wrong code is not
        // reported yet.
        assertEquals("请阅读并勾选服务隐私协议", AppDriver.lastToast());
        register.findViewById(R.id.service_select_img).performClick();
        assertSame(register, app.click(register, R.id.reg_next_btn));
        // Once the box is ticked, the wrong code is reported and the register screen stays in
        // front.
        assertEquals("验证码错误，请重新输入", AppDriver.lastToast());
        app.type(register, R.id.call_back_code, code);
        Activity password = app.click(register, R.id.reg_next_btn);
        assertTrue(password instanceof ResetPSDActivity);
        app.type(password, R.id.user_set_password_edittext, "Xyz12345");
        app.type(password, R.id.user_reset_password_edittext, "Xyz12345");
        app.server.captchas.clear();
        Activity done = app.click(password, R.id.user_reset_btn);
        assertEquals("注册成功", AccountSteps.toast());
        assertTrue(done instanceof ResetPSDSuccessActivity);
        // The account exists on the server once the success screen shows.
        assertNotNull(app.server.find("users", "phone", PHONE));

        Activity login = app.click(done, R.id.call_back_btn);
        assertTrue(login instanceof UserLoginActivity);
        Activity chooser = LoginSteps.signIn(app, login, PHONE, "Xyz12345");
        // Signing in with the newly set password lands on the company chooser.
        assertTrue(chooser.getClass().getName(), chooser instanceof ComChooseActivity);
    }
}
