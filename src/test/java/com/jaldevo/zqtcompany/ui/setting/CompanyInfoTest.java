/*
 * Drives the company administrator's flows from the mine tab of a signed-in app and checks both
 * the screens and the server's stored records. Each test gets a fresh AppDriver in setUp, stops it
 * in tearDown and signs in through Mine.open, then moves from screen to screen with app.click,
 * which returns the screen a tap leads to. The logo test runs from the info screen through the
 * bottom menu and the picture picker to the server's company record, then returns to the main
 * screen and opens the info screen again. The password test sends five rejected inputs, then a
 * valid change, then signs in with the old and the new password.
 */
package com.jaldevo.zqtcompany.ui.setting;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;
import com.jaldevo.zqtcompany.ui.main.UserMainActivity;
import com.jaldevo.zqtcompany.ui.setting.cominfo.CompanyInfoActivity;
import com.jaldevo.zqtcompany.ui.setting.pinfo.pwd.UpdatePwdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jaldevo.zqtcompany.ui.setting.Mine.assertText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 and 3: the company admin's info (logo, account type) and the password change it leads to. */
@RunWith(RobolectricTestRunner.class)
public class CompanyInfoTest {

    /**
     * Created before each test and stopped after it, so no screen, server record or signed-in user
     * carries over from one test to the next.
     */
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
    public void adminChangesTheCompanyLogo() throws Exception {
        Activity main = Mine.open(app, "13800000001");
        Activity info = app.click(main, R.id.setting_main_info);
        assertTrue(info.getClass().getName(), info instanceof CompanyInfoActivity);
        assertText(info, R.id.activity_setting_company_accountType, "管理员");
        assertText(info, R.id.activity_setting_company_info_phone, "13800000001");

        // The permission is granted before the logo button is tapped, so the picture flow starts
        // with storage access already held.
        shadowOf(app.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        info.findViewById(R.id.activity_setting_company_info_iv_btn).performClick();
        app.idle();
        Mine.chooseFromAlbum(app);
        Mine.pick(app, info, Mine.picture(app, "logo.png", 0));

        // The server's company record c1 must now hold a URL under the test server's own address
        // that ends in the uploaded file's name.
        String logo = app.server.find("companies", "id", "c1").get("logo").getAsString();
        assertTrue(logo, logo.startsWith(app.server.url() + "/") && logo.endsWith("/logo.png"));
        Mine.back(info);
        // Leaving the info screen sets a result whose "data" extra is "刷新". returnTo then hands
        // that result to the main screen before the info screen is opened again.
        assertEquals("刷新", shadowOf(info).getResultIntent().getStringExtra("data"));
        Mine.returnTo(app, info, main);
        Activity again = app.click(main, R.id.setting_main_info);
        // The reopened info screen receives the profile in its "userInfo" extra. Finding the new
        // logo there shows that the main screen reloaded the profile instead of reusing the old
        // one.
        assertEquals(logo, ((com.jaldevo.lib.base.user.UserDetails) again.getIntent()
                .getSerializableExtra("userInfo")).getCompanyLogo());
    }

    @Test
    public void passwordChangeChecksItsInputAndTheNewPasswordSignsIn() throws Exception {
        Activity main = Mine.open(app, "13800000001");
        Activity info = app.click(main, R.id.setting_main_info);
        Activity pwd = app.click(info, R.id.activity_setting_company_info_updatepwd_btn);
        assertTrue(pwd.getClass().getName(), pwd instanceof UpdatePwdActivity);

        // Each row holds the old password, the new password, the confirmation and the expected
        // toast, and each row fails a different check. For example, the fourth row's new password
        // has no capital letter.
        String[][] cases = {
                {"Abc12345", "", "", "密码不能为空"},
                {"Abc12345", "Abc12345", "Abc12345", "新旧密码不能相同"},
                {"Abc12345", "Xyz98765", "Xyz98764", "请确认新密码是否一致"},
                {"Abc12345", "xyz98765", "xyz98765", "密码需8~18个字符，密码必须同时包含大写字母、小写字母和数字"},
                {"Wrong1234", "Xyz98765", "Xyz98765", "原密码错误"},
        };
        // The same screen serves every case, so each row's text overwrites the previous row's text
        // in all three fields before the tap.
        for (String[] c : cases) {
            ((TextView) pwd.findViewById(R.id.activity_setting_pwd_old_et)).setText(c[0]);
            ((TextView) pwd.findViewById(R.id.activity_setting_pwd_new_et)).setText(c[1]);
            ((TextView) pwd.findViewById(R.id.activity_setting_pwd_sure_et)).setText(c[2]);
            pwd.findViewById(R.id.activity_setting_pwd_btn).performClick();
            app.idle();
            assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[3], AppDriver.lastToast());
        }
        // After all five rejected attempts the stored password is still the original one.
        assertEquals("Abc12345", app.server.find("users", "userId", "u1").get("password").getAsString());

        // The new and confirmation fields still hold the last row's "Xyz98765", so only the old
        // password needs correcting for the change to pass.
        app.type(pwd, R.id.activity_setting_pwd_old_et, "Abc12345");
        Activity login = app.click(pwd, R.id.activity_setting_pwd_btn);
        assertEquals("修改成功", Mine.toast());
        assertTrue(login.getClass().getName(), login instanceof UserLoginActivity);
        // A successful change signs the user out: the current user's id is empty at this point.
        assertTrue(android.text.TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId()));

        // signInOn returns the screen it lands on. After the rejected old password that is still a
        // sign-in screen, which is reused for the next try.
        Activity failed = Mine.signInOn(app, login, "13800000001", "Abc12345");
        assertEquals("用户名或密码错误", AppDriver.lastToast());
        Activity signedIn = Mine.signInOn(app, failed, "13800000001", "Xyz98765");
        assertTrue(signedIn.getClass().getName(), signedIn instanceof UserMainActivity);
    }
}
