/*
 * Covers the sign-in screen against the fake server. It checks the privacy dialog and push set-up,
 * password sign-in and what it stores, and the rejected captcha, password and empty-field cases.
 * It also checks the SMS-code sign-in and where each kind of account lands: the main screen, the
 * company chooser, the forced password change or the personal chooser. Every test starts from a
 * fresh AppDriver, so stored preferences, tokens and captchas begin empty each time.
 */
package com.jaldevo.zqtcompany.ui.login;

import android.app.Activity;
import android.widget.EditText;

import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.forcepwd.ForceChangePwdActivity;
import com.jaldevo.zqtcompany.ui.login.com.ComChooseActivity;
import com.jaldevo.zqtcompany.ui.login.com.ComPersonChooseActivity;
import com.jaldevo.zqtcompany.ui.main.UserMainActivity;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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
    public void privacyDisagreeClosesTheAppAgreeStartsPush() throws Exception {
        // Both push handlers are cleared first, so the later non-null checks prove that agreeing
        // is what set them.
        PushAgent push = PushAgent.getInstance(app.app);
        push.setMessageHandler(null);
        push.setNotificationClickHandler(null);
        app.launch();
        Activity login = app.launch();
        // Disagreeing closes the sign-in screen, stores "0" and leaves push without handlers.
        AppDriver.dialogView(R.id.unAgreeTextView).performClick();
        app.idle();
        assertTrue(login.isFinishing());
        assertEquals("0", AppSPManager.getValue(String.class, "isAgreeYS"));
        assertNull(push.getMessageHandler());

        // Because agreement was not stored, the next launch shows the privacy dialog again.
        app.launch();
        AppDriver.dialogView(R.id.agreeTextView).performClick();
        // Agreeing takes effect at once, without idling the looper.
        assertEquals("1", AppSPManager.getValue(String.class, "isAgreeYS"));
        assertNotNull(push.getMessageHandler());
        assertNotNull(push.getNotificationClickHandler());
    }

    @Test
    public void passwordSignInOpensTheMainScreen() throws Exception {
        Activity login = LoginSteps.signInScreen(app);
        Activity main = LoginSteps.signIn(app, login, "13800000001", "Abc12345");
        assertTrue(main.getClass().getName(), main instanceof UserMainActivity);
        assertEquals("u1", CurrentUser.getCurrentUser().getUserDetails().getUserId());
        // The token the app keeps must map to the same user on the server.
        assertEquals("u1", app.server.tokens.get(CurrentUser.getCurrentUser().getLastLoginToken()));
        assertEquals("示例科技有限公司", AppSPManager.getValue(String.class, "companyName"));
        assertEquals("b1", AppSPManager.getValue(String.class, "baseId"));
        // Sign-in also writes a visit log entry for the user.
        assertTrue(app.server.list("logs").toString(), app.server.list("logs").toString()
                .contains("{\"userId\":\"u1\",\"type\":\"com\",\"code\":\"visit\""));
    }

    @Test
    public void wrongCaptchaOrPasswordShowsTheServersMessageAndAFreshCaptcha() throws Exception {
        Activity login = LoginSteps.signInScreen(app);
        EditText captchaField = login.findViewById(R.id.user_login_verification_code);
        // The sign-in button starts disabled while the fields are empty.
        assertFalse(login.findViewById(R.id.user_login_btn).isEnabled());

        // Remembers the current captcha's key to prove that a failed attempt replaces it.
        String firstKey = app.server.captchas.keySet().iterator().next();
        app.type(login, R.id.user_login_username_edittext, "13800000001");
        app.type(login, R.id.user_login_password_edittext, "Abc12345");
        // Appending "0" makes the captcha wrong while the password is right.
        app.type(login, R.id.user_login_verification_code, LoginSteps.captcha(app) + "0");
        assertSame(login, app.click(login, R.id.user_login_btn));
        assertEquals("图形验证码错误", AppDriver.lastToast());
        // A failed attempt empties the captcha field and fetches a new captcha under a new key.
        assertEquals("", captchaField.getText().toString());
        assertNotEquals(firstKey, app.server.captchas.keySet().iterator().next());

        // The password has an extra 6, so only the password is wrong this time.
        Activity same = LoginSteps.signIn(app, login, "13800000001", "Abc123456");
        assertSame(login, same);
        assertEquals("用户名或密码错误", AppDriver.lastToast());
        assertEquals("", captchaField.getText().toString());
        // The checked captcha is replaced rather than added to, so one still remains.
        assertEquals(1, app.server.captchas.size());

        // A single space counts as an empty user name.
        app.type(login, R.id.user_login_username_edittext, " ");
        app.click(login, R.id.user_login_btn);
        assertEquals(login.getString(R.string.lgoin_username_cannot_empty), AppDriver.lastToast());
        app.type(login, R.id.user_login_username_edittext, "13800000001");
        app.type(login, R.id.user_login_password_edittext, " ");
        app.click(login, R.id.user_login_btn);
        assertEquals(login.getString(R.string.login_password_cannot_empty), AppDriver.lastToast());
        // No attempt in this test got a token.
        assertTrue(app.server.tokens.isEmpty());
    }

    @Test
    public void smsCodeSignInChecksPhoneAndCodeThenOpensTheCompanyChooser() throws Exception {
        Activity login = LoginSteps.signInScreen(app);
        // An unregistered phone gets a toast and no code.
        LoginSteps.askSmsCode(app, login, "13900000009");
        assertEquals("该手机号未注册", AppDriver.lastToast());
        assertNull(app.server.smsCodes.get("13900000009"));

        LoginSteps.askSmsCode(app, login, "13800000002");
        String code = app.server.smsCodes.get("13800000002");
        assertNotNull(code);
        // Types a code certain to differ from the issued one.
        app.type(login, R.id.user_login_code_edittext, code.equals("000000") ? "111111" : "000000");
        assertSame(login, app.click(login, R.id.user_login_btn));
        assertEquals("验证码错误", AppDriver.lastToast());

        app.type(login, R.id.user_login_code_edittext, code);
        // The right code opens the company chooser for user u2.
        Activity chooser = app.click(login, R.id.user_login_btn);
        assertTrue(chooser.getClass().getName(), chooser instanceof ComChooseActivity);
        assertEquals("u2", CurrentUser.getCurrentUser().getUserDetails().getUserId());
    }

    @Test
    public void userTheServerFlagsMustChangePassword() throws Exception {
        Activity login = LoginSteps.signInScreen(app);
        // The server flags this user, so sign-in goes to the forced password change.
        Activity next = LoginSteps.signIn(app, login, "13800000003", "Abc12345");
        assertTrue(next.getClass().getName(), next instanceof ForceChangePwdActivity);
    }

    @Test
    public void personalAccountWithSeveralCompaniesOpensThePersonalChooser() throws Exception {
        Activity login = LoginSteps.signInScreen(app);
        // Switches to the personal account form, which then stores the account type as "PER".
        app.click(login, R.id.login_type_switchAccountBtn);
        // A 10-digit phone is rejected before any request is made.
        app.type(login, R.id.user_login_username_edittext, "1380000000");
        app.type(login, R.id.user_login_password_edittext, "Abc12345");
        app.click(login, R.id.user_login_btn);
        assertEquals("手机号不合法，请重新输入", AppDriver.lastToast());

        Activity next = LoginSteps.signIn(app, login, "13800000004", "Abc12345");
        assertTrue(next.getClass().getName(), next instanceof ComPersonChooseActivity);
        assertEquals("PER", AppSPManager.getValue(String.class, "login_account_type"));
    }
}
