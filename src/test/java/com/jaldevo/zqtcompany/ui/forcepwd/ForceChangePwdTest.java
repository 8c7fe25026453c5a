/*
 * Signs in a user whom the server sends to the forced password change. The test then walks the
 * change form through each message it can give, from empty fields through the password rules to
 * the failed-change reply. A final valid change returns to the sign-in screen, where only the new
 * password gets through. The table rows share one form, so each row overwrites all three fields
 * before tapping confirm.
 */
package com.jaldevo.zqtcompany.ui.forcepwd;

import android.app.Activity;

import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.LoginSteps;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;
import com.jaldevo.zqtcompany.ui.login.account.AccountSteps;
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
public class ForceChangePwdTest {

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
    public void changeChecksEachFieldThenSignsOutToTheNewPassword() throws Exception {
        // This user and password land on the forced change screen instead of the main screen.
        Activity change = LoginSteps.signIn(app, LoginSteps.signInScreen(app), "13800000003", "Abc12345");
        assertTrue(change.getClass().getName(), change instanceof ForceChangePwdActivity);
        // Each row holds the old password, the new one, the confirmation and the expected toast.
        // The lowercase row fails only for lacking a capital letter. The last row passes all those
        // checks but gives an old password other than the one signed in with.
        String[][] wrong = {{"", "", "", "旧密码不能为空，请输入密码"},
                {"Abc12345", "New12345", "", "新密码不能为空，请输入密码"},
                {"Abc12345", "Abc12345", "Abc12345", "新旧密码不能相同"},
                {"Abc12345", "New12345", "New12346", "请确认新密码是否一致"},
                {"Abc12345", "new12345", "new12345", "密码需8~18个字符，密码必须同时包含大写字母、小写字母和数字"},
                {"Abc99999", "New12345", "New12345", "新密码修改失败，请稍后重试"}};
        for (String[] w : wrong) {
            app.type(change, R.id.et_oldmodifypw, w[0]);
            app.type(change, R.id.et_newmodifypw, w[1]);
            app.type(change, R.id.et_newsmodifypw, w[2]);
            // The message also serves as the assertion text; the click must leave the change
            // screen in front.
            assertSame(w[3], change, app.click(change, R.id.btn_sure));
            assertEquals(w[3], AppDriver.lastToast());
        }
        // Only the old password is retyped, because the last row left the valid new password in
        // both new fields.
        app.type(change, R.id.et_oldmodifypw, "Abc12345");
        // The sign-in screen will issue a fresh captcha, and LoginSteps.captcha insists on exactly
        // one, so the current ones are dropped.
        app.server.captchas.clear();
        Activity login = app.click(change, R.id.btn_sure);
        // Read through AccountSteps.toast because this success toast carries a view of its own.
        assertEquals("修改成功", AccountSteps.toast());
        assertTrue(login instanceof UserLoginActivity);
        // The new password now signs in to the main screen.
        assertTrue(LoginSteps.signIn(app, login, "13800000003", "New12345") instanceof UserMainActivity);
    }
}
