/*
 * Gathers the sign-in steps the login tests share. It launches twice to reach the sign-in screen,
 * reads the current captcha straight from the fake server, fills and submits the password form,
 * and requests an SMS code. signIn depends on signInScreen having issued exactly one captcha;
 * callers that leave a second one behind must clear the server's captchas first.
 */
package com.jaldevo.zqtcompany.ui.login;

import android.app.Activity;

import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The steps from the app's start to the sign-in screen and through it, shared by the sign-in and start tests. */
public final class LoginSteps {

    /**
     * Only static helpers; no instances.
     */
    private LoginSteps() {
    }

    /** First launch (guide pages), second launch (sign-in screen), agree to the privacy dialog. */
    public static Activity signInScreen(AppDriver app) throws Exception {
        app.launch();
        // The second launch skips the guide pages and must show the sign-in screen, otherwise the
        // activity's class name is the failure message.
        Activity login = app.launch();
        assertTrue(login.getClass().getName(), login instanceof UserLoginActivity);
        // The privacy dialog must be accepted before the form can be used.
        AppDriver.dialogView(R.id.agreeTextView).performClick();
        app.idle();
        return login;
    }

    /** The text of the one captcha the server has issued and not yet checked (the image the screen shows). */
    public static String captcha(AppDriver app) {
        // Fails with the whole captcha map as its message if there is not exactly one captcha, for
        // example when an earlier screen's captcha was never checked.
        assertEquals(app.server.captchas.toString(), 1, app.server.captchas.size());
        // The map's values are the captcha texts; its keys are never read here.
        return app.server.captchas.values().iterator().next();
    }

    /** Types user, password and the captcha shown, taps the sign-in button; returns the screen it ends on. */
    public static Activity signIn(AppDriver app, Activity login, String user, String password) throws Exception {
        app.type(login, R.id.user_login_username_edittext, user);
        app.type(login, R.id.user_login_password_edittext, password);
        app.type(login, R.id.user_login_verification_code, captcha(app));
        // The activity the click ends on is returned: the sign-in screen itself when sign-in
        // fails.
        return app.click(login, R.id.user_login_btn);
    }

    /** Switches to the SMS-code form, types the phone (checked by the server) and asks for a code. */
    public static void askSmsCode(AppDriver app, Activity login, String phone) throws Exception {
        // Switches only when the code form is hidden, so a second call stays on the SMS form
        // instead of switching back.
        if (login.findViewById(R.id.userlogin_act_inputcode_ll).getVisibility() != android.view.View.VISIBLE) {
            app.click(login, R.id.login_inputType);
        }
        app.type(login, R.id.user_login_codePhone_edittext, phone);
        app.click(login, R.id.userlogin_getCode);
    }
}
