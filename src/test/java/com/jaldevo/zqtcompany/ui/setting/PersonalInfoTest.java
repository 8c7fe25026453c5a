/*
 * Edits a member's personal info through the PerInfo screens and checks the result twice, on
 * screen and in the server's user record. Each test signs in as 13800000002 through Mine.open and
 * opens personal info from the mine tab. Field editors are driven by edit, which opens a row's
 * screen and types into it, and by finish, which taps the toolbar finish and waits until the
 * editor gives way to the info screen. Helpers pass the same AppDriver, so its server state and
 * toasts are shared within a test.
 */
package com.jaldevo.zqtcompany.ui.setting;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;
import com.jaldevo.zqtcompany.ui.setting.pinfo.PerInfoActivity;
import com.jaldevo.zqtcompany.ui.setting.pinfo.phonenum.PhoneNumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.jaldevo.zqtcompany.ui.setting.Mine.assertText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member's personal info, each field edited on its screen, saved on the server and shown again. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private JsonObject user() {
        // The signed-in member's record as the server now holds it; it is read again on each call.
        return app.server.find("users", "userId", "u2");
    }

    /** Opens a row's editor, types the value (if any) and taps its finish button. */
    private Activity edit(Activity perInfo, int row, String value) throws Exception {
        Activity editor = app.click(perInfo, row);
        if (value != null) {
            // The nickname editor has its own field id. Every other editor that takes text (email,
            // QQ, WeChat) is typed into through the email field's id.
            app.type(editor, editor instanceof com.jaldevo.zqtcompany.ui.setting.pinfo.nickname.NickNameActivity
                    ? R.id.activity_setting_nickname_et : R.id.activity_setting_email_et, value);
        }
        return editor;
    }

    /** Taps the avatar and picks avatar.png from the album. */
    private void chooseAvatar(Activity perInfo) throws Exception {
        // The avatar file is prepared before the tap, so it exists when the album result is
        // delivered.
        File picture = Mine.picture(app, "avatar.png", 0);
        shadowOf(app.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        perInfo.findViewById(R.id.activiyt_setting_personal_iv_btn).performClick();
        app.idle();
        Mine.chooseFromAlbum(app);
        Mine.pick(app, perInfo, picture);
    }

    private void finish(Activity editor, Activity perInfo) {
        // The editor saves on finish; returnTo then waits for the info screen to be shown again.
        editor.findViewById(R.id.common_toolbar_finish).performClick();
        app.idle();
        Mine.returnTo(app, editor, perInfo);
    }

    @Test
    public void editsAreSavedAndShownAgain() throws Exception {
        Activity main = Mine.open(app, "13800000002", "示例科技有限公司");
        Activity perInfo = app.click(main, R.id.setting_main_info);
        assertTrue(perInfo.getClass().getName(), perInfo instanceof PerInfoActivity);
        assertText(perInfo, R.id.activity_setting_personal_info_name, "李四");
        assertText(perInfo, R.id.activity_setting_personal_info_tel, "13800000002");
        assertText(perInfo, R.id.activity_setting_company_accountType, "个人账号");

        Activity name = edit(perInfo, R.id.activity_setting_personal_info_name_btn, "");
        // An empty name is refused with a toast and the editor stays open, so finish is not used
        // here.
        name.findViewById(R.id.common_toolbar_finish).performClick();
        assertEquals("请输入真实姓名", AppDriver.lastToast());
        ((TextView) name.findViewById(R.id.activity_setting_nickname_et)).setText("李小四");
        finish(name, perInfo);
        assertText(perInfo, R.id.activity_setting_personal_info_name, "李小四");

        // "lisi@" has nothing after the at sign and fails the email format check.
        Activity email = edit(perInfo, R.id.activity_setting_personal_info_email_btn, "lisi@");
        email.findViewById(R.id.common_toolbar_finish).performClick();
        assertEquals("邮箱格式不正确", AppDriver.lastToast());
        ((TextView) email.findViewById(R.id.activity_setting_email_et)).setText("li.si@my-company.test");
        finish(email, perInfo);
        assertText(perInfo, R.id.activity_setting_personal_info_eamil, "li.si@my-company.test");

        finish(edit(perInfo, R.id.activity_setting_personal_info_qq_btn, "123456789"), perInfo);
        finish(edit(perInfo, R.id.activity_setting_personal_info_wx_btn, "lisi_wx"), perInfo);
        // Null skips typing; the sex editor is answered with a button instead.
        Activity sex = edit(perInfo, R.id.activity_setting_personal_info_sex_btn, null);
        sex.findViewById(R.id.activity_setting_sex_female_btn).performClick();
        finish(sex, perInfo);
        assertText(perInfo, R.id.activity_setting_personal_info_qq, "123456789");
        assertText(perInfo, R.id.activity_setting_personal_info_wx, "lisi_wx");
        assertText(perInfo, R.id.activity_setting_personal_info_sex, "女");

        // The avatar: the album's picture is uploaded and becomes the user's avatar.
        chooseAvatar(perInfo);

        JsonObject user = user();
        assertEquals("李小四", user.get("realname").getAsString());
        assertEquals("li.si@my-company.test", user.get("email").getAsString());
        assertEquals("123456789", user.get("qq").getAsString());
        assertEquals("lisi_wx", user.get("weixin").getAsString());
        // Choosing female leaves "0" in the user's sex field on the server.
        assertEquals("0", user.get("sex").getAsString());
        String avatar = user.get("avatar").getAsString();
        // The stored avatar is the upload route's URL: the server address, a random folder, then
        // the file's name.
        assertTrue(avatar, avatar.startsWith(app.server.url() + "/") && avatar.endsWith("/avatar.png"));
        // The signed-in user kept by the app carries the same avatar URL as the server.
        assertEquals(avatar, CurrentUser.getCurrentUser().getHeadImg());

        // Back on the mine tab the profile is read again from the server.
        Mine.back(perInfo);
        Mine.returnTo(app, perInfo, main);
        assertText(main, R.id.setting_main_name, "李小四");
        Activity again = app.click(main, R.id.setting_main_info);
        assertText(again, R.id.activity_setting_personal_info_eamil, "li.si@my-company.test");
    }

    /** A session ended on the server sends the member to sign in again when the new avatar is saved. */
    @Test
    public void endedSessionSignsInAgainOnSave() throws Exception {
        Activity main = Mine.open(app, "13800000002", "示例科技有限公司");
        Activity perInfo = app.click(main, R.id.setting_main_info);
        // Clearing every token ends the session on the server, so the avatar save that follows is
        // refused.
        app.server.tokens.clear();
        chooseAvatar(perInfo);
        assertTrue(app.follow(perInfo) instanceof UserLoginActivity);
    }

    @Test
    public void phoneChangeTakesPasswordNewNumberAndSmsCode() throws Exception {
        Activity main = Mine.open(app, "13800000002", "示例科技有限公司");
        Activity perInfo = app.click(main, R.id.setting_main_info);
        Activity phone = app.click(perInfo, R.id.activity_setting_personal_info_tel_btn);
        assertTrue(phone.getClass().getName(), phone instanceof PhoneNumActivity);
        assertText(phone, R.id.activity_change_phone_txt, "当前手机号：13800000002");

        // The phone change starts with the current password; "Wrong1234" is rejected and
        // "Abc12345" passes.
        app.click(phone, R.id.activity_change_phone_btn);
        app.type(phone, R.id.activity_check_password_edittext, "Wrong1234");
        app.click(phone, R.id.activity_check_password_btn);
        assertEquals("密码错误，请重新输入", AppDriver.lastToast());
        app.type(phone, R.id.activity_check_password_edittext, "Abc12345");
        app.click(phone, R.id.activity_check_password_btn);
        assertTrue(phone.findViewById(R.id.setting_pinfo_new_3).isShown());

        // Seven digits fail the number format check before any server call.
        app.type(phone, R.id.activity_new_phone_edittext, "1380000");
        app.click(phone, R.id.activity_new_phone_btn);
        assertEquals("手机号格式错误，请重新输入", AppDriver.lastToast());
        // 13800000001 belongs to another user, so it is refused as already registered.
        app.type(phone, R.id.activity_new_phone_edittext, "13800000001");
        app.click(phone, R.id.activity_new_phone_btn);
        assertEquals("该手机号已注册", AppDriver.lastToast());
        app.type(phone, R.id.activity_new_phone_edittext, "13900000004");
        app.click(phone, R.id.activity_new_phone_btn);
        // The number is shown grouped 3-4-4 with spaces.
        assertText(phone, R.id.activity_check_sms_phone, "139 0000 0004");
        // The server generates the code and keeps it keyed by the phone number.
        String code = app.server.smsCodes.get("13900000004");

        // Picks a wrong code that always differs from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        app.type(phone, R.id.activity_check_sms_code_edittext, code.equals("000000") ? "111111" : "000000");
        app.click(phone, R.id.activity_check_sms_ok_btn);
        assertEquals("验证码错误，请重新输入", AppDriver.lastToast());
        app.type(phone, R.id.activity_check_sms_code_edittext, code);
        app.click(phone, R.id.activity_check_sms_ok_btn);
        Mine.returnTo(app, phone, perInfo);

        assertText(perInfo, R.id.activity_setting_personal_info_tel, "13900000004");
        // The new number is stored on the member's own record, not added as another user.
        assertEquals("13900000004", user().get("phone").getAsString());
    }
}
