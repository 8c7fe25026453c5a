/*
 * Follows a user with an incomplete account through its first screens. The user sets a phone and
 * password and confirms them with an SMS code, signs in again, then fills in personal info:
 * avatar, sex, name and e-mail. The test ends on the landing for users without a company. Each
 * relaunch relies on the automatic sign-in to choose the next screen, and the final checks read
 * the user record and the served avatar back from the fake server.
 */
package com.jaldevo.zqtcompany.ui.login.account;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.LoginSteps;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;
import com.jaldevo.zqtcompany.ui.login.com.ComChooseActivity;
import com.jaldevo.zqtcompany.ui.org.AboutCompanyActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {

    /**
     * A phone with no account on the fake server, which this user takes over.
     */
    private static final String PHONE = "13900000009";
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
    public void incompleteAccountIsCompletedThenPersonalInfoThenLanding() throws Exception {
        assertTrue(LoginSteps.signIn(app, LoginSteps.signInScreen(app), "zhouqi", "Abc12345") instanceof ComChooseActivity);
        // Relaunching signs in automatically, and the incomplete account is sent to the account
        // info screen.
        Activity account = app.launch();
        assertTrue(account.getClass().getName(), account instanceof SetAccountInfoActivity);
        // Each row holds the phone, the password, the repeat and the expected toast, checked in
        // that order; the last row fails only because no code has been requested yet.
        String[][] wrong = {{"", "", "", "手机号格式错误，请重新输入"},
                {PHONE, "Zq123456", "Zq123457", "二次密码不一致，请重新输入"},
                {PHONE, "Zq123456", "Zq123456", "验证码错误，请重新输入"}};
        for (String[] w : wrong) {
            app.type(account, R.id.account_setting_tel, w[0]);
            app.type(account, R.id.account_set_password_edittext, w[1]);
            app.type(account, R.id.account_reset_password_edittext, w[2]);
            assertSame(account, app.click(account, R.id.account_ok_btn));
            assertEquals(w[3], AppDriver.lastToast());
        }
        // The phone field still holds PHONE from the last row, so the code is sent to it.
        app.click(account, R.id.account_setting_get_code);
        app.type(account, R.id.account_setting_code, app.server.smsCodes.get(PHONE));
        // Clears captchas so that the sign-in screen reached next has exactly one.
        app.server.captchas.clear();
        Activity login = app.click(account, R.id.account_ok_btn);
        assertEquals("完善成功", AccountSteps.toast());
        assertTrue(login instanceof UserLoginActivity);
        // The phone and new password now sign in; the account still has no company.
        assertTrue(LoginSteps.signIn(app, login, PHONE, "Zq123456") instanceof ComChooseActivity);

        // The next launch asks for personal info.
        Activity person = app.launch();
        assertTrue(person.getClass().getName(), person instanceof SetPersonInfoActivity);
        shadowOf(app.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        person.findViewById(R.id.account_person_header).performClick();
        app.idle();
        AccountSteps.withText(AppDriver.dialogView(R.id.base_menu_items), "从手机相册选择").performClick();
        app.idle();
        // A real 8 by 8 PNG, so the bytes served back can be compared with the file.
        File picture = new File(app.app.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setCutPath(picture.getPath());
        // The gallery intent the header tap started is answered with the one picked picture.
        shadowOf(person).receiveResult(shadowOf(person).getNextStartedActivity(), Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        app.idle();

        person.findViewById(R.id.account_person_sex_layout).performClick();
        app.idle();
        ListView sexes = (ListView) AppDriver.dialogView(R.id.base_bottom_options);
        // Picks row 1 and confirms it; the screen shows it as female, and the server stores that
        // choice as "0".
        sexes.performItemClick(sexes.getChildAt(1), 1, 1);
        AppDriver.dialogView(R.id.base_bottom_title_right).performClick();
        app.idle();
        assertEquals("女", AccountSteps.text(person.getWindow().getDecorView(), R.id.account_person_sex_tv));

        app.type(person, R.id.account_person_name_edittext, "吴十");
        app.type(person, R.id.account_person_email_edittext, "wu@");
        // An incomplete e-mail keeps the form open with the e-mail error.
        assertSame(person, app.click(person, R.id.account_person_btn));
        assertEquals(person.getString(R.string.email_error), AppDriver.lastToast());
        app.type(person, R.id.account_person_email_edittext, "wu@company.test");
        Activity about = app.click(person, R.id.account_person_btn);
        assertTrue(about instanceof AboutCompanyActivity);
        // The landing greets the user by the saved name.
        assertEquals("吴十，您当前账号没有关联企业，您可以选择", AccountSteps.text(about.getWindow().getDecorView(), R.id.about_info_tv));

        JsonObject user = app.server.find("users", "phone", PHONE);
        assertEquals("吴十", user.get("realname").getAsString());
        assertEquals("0", user.get("sex").getAsString());
        String avatar = user.get("avatar").getAsString();
        // The avatar address must point to the fake server and end with the picked file's name.
        assertTrue(avatar, avatar.startsWith(app.server.url()) && avatar.endsWith("/avatar.png"));
        // Downloads the avatar to prove that the uploaded bytes are stored unchanged.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(avatar).build()).execute().body().bytes();
        assertArrayEquals(java.nio.file.Files.readAllBytes(picture.toPath()), served);
    }
}
