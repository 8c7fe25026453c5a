/*
 * Shared steps for the setting tests. Sign-in runs in layers: signIn launches the app and accepts
 * the privacy dialog; signInOn fills in phone, password and the captcha answer read from the
 * server; open adds the company choice and the tap on the mine tab. Robolectric neither delivers
 * activity results nor resumes screens by itself, so returnTo and pick do it: they pass a closed
 * screen's or the picker's result to the caller, then pause and resume the caller. A screen must
 * already be finishing before returnTo is called. The text helpers read toasts and views.
 */
package com.jaldevo.zqtcompany.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.com.ComChooseActivity;
import com.jaldevo.zqtcompany.ui.main.UserMainActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reaches the main screen's "mine" tab from the app's start and hands results back, as Android does. */
final class Mine {

    /**
     * Static helpers only; the class is never instantiated.
     */
    private Mine() {
    }

    /** Launches the app twice, agrees to the privacy dialog and signs in; returns the screen it ends on. */
    static Activity signIn(AppDriver app, String phone, String password) throws Exception {
        app.launch();
        // Only the screen from the second launch is kept and signed in on.
        Activity login = app.launch();
        AppDriver.dialogView(R.id.agreeTextView).performClick();
        return signInOn(app, login, phone, password);
    }

    /** Signs in on the sign-in screen shown. */
    static Activity signInOn(AppDriver app, Activity login, String phone, String password) throws Exception {
        app.type(login, R.id.user_login_username_edittext, phone);
        app.type(login, R.id.user_login_password_edittext, password);
        // The captcha the screen shows (it may have asked for more than one).
        String key = ReflectionHelpers.getField(login, "checkCodeKey");
        app.type(login, R.id.user_login_verification_code, app.server.captchas.get(key));
        return app.click(login, R.id.user_login_btn);
    }

    /** Signs in with a one-company account and opens the mine tab; returns the main screen. */
    static Activity open(AppDriver app, String phone) throws Exception {
        return open(app, phone, null);
    }

    /** Signs in, picks the company by name if the account has several, and opens the mine tab. */
    static Activity open(AppDriver app, String phone, String company) throws Exception {
        // Every account here signs in with "Abc12345". An account with several companies lands on
        // ComChooseActivity instead of the main screen.
        Activity main = signIn(app, phone, "Abc12345");
        if (main instanceof ComChooseActivity) {
            RecyclerView list = null;
            ViewGroup refresh = main.findViewById(R.id.company_choose_act_rv);
            // Unlike FavoriteTest's helper, this loop keeps the last RecyclerView child. If there
            // is none, list stays null and the loop below throws.
            for (int i = 0; i < refresh.getChildCount(); i++) {
                if (refresh.getChildAt(i) instanceof RecyclerView) {
                    list = (RecyclerView) refresh.getChildAt(i);
                }
            }
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                app.idle();
                View row = list.findViewHolderForAdapterPosition(i).itemView;
                // company must be non-null whenever the account has several companies, because
                // open(app, phone) passes null.
                if (company.equals(((TextView) row.findViewById(R.id.tv_com_name)).getText().toString())) {
                    row.performClick();
                    app.idle();
                    // Follows the tapped row to the screen it started, which becomes main.
                    main = app.follow(main);
                    // If no row's name matches, main stays the chooser and the assertion below
                    // fails.
                    break;
                }
            }
        }
        assertTrue(main.getClass().getName(), main instanceof UserMainActivity);
        main.findViewById(R.id.main_tab_mine).performClick();
        app.idle();
        return main;
    }

    /** The screen has closed: Android hands its result to the screen that started it, which comes back. */
    static void returnTo(AppDriver app, Activity closed, Activity caller) {
        // Precondition: the closed screen is already finishing, so its result code and result
        // intent are final.
        assertTrue(closed.getClass().getSimpleName() + " did not close", closed.isFinishing());
        // The closed screen's own start intent is passed as the request, so Robolectric can match
        // it to the request the caller made and deliver the result to the caller.
        shadowOf(caller).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(),
                shadowOf(closed).getResultIntent());
        // performPause and performResume are Activity methods that are not public, so they are
        // called by reflection. This makes the caller run its pause and resume code, as it would
        // on coming back. The boolean and the "back" string only satisfy performResume's
        // parameters.
        ReflectionHelpers.callInstanceMethod(Activity.class, caller, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, caller, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        app.idle();
    }

    /** A system screen (picture picker) answers the screen that started it with a picked picture. */
    static void pick(AppDriver app, Activity caller, File picture) {
        // The picker is taken to be the caller's most recently started intent, and the answer goes
        // back with RESULT_OK and a one-item list under "extra_result_media".
        Intent picker = shadowOf(caller).getNextStartedActivity();
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setRealPath(picture.getPath());
        // The picture is marked as cut, with the same file as the cut path, so the caller gets
        // that file whether it reads the original path or the cut path.
        media.setCut(true);
        media.setCutPath(picture.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        shadowOf(caller).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("extra_result_media", picked));
        app.idle();
    }

    /** Picks "从手机相册选择" in the bottom menu the screen shows. */
    static void chooseFromAlbum(AppDriver app) {
        // The bottom menu is in a dialog, not in the activity, so it is looked up through
        // AppDriver.dialogView.
        ViewGroup items = (ViewGroup) AppDriver.dialogView(R.id.base_menu_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            View row = items.getChildAt(i);
            if (row instanceof TextView && "从手机相册选择".equals(((TextView) row).getText().toString())) {
                row.performClick();
                app.idle();
                return;
            }
        }
        throw new AssertionError("no album row in the bottom menu");
    }

    /** A small picture file, as the camera or gallery leaves one. */
    static File picture(AppDriver app, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // A color of 0 is replaced by blue; any other value is used as given. As a result, a fully
        // transparent picture cannot be requested.
        bitmap.eraseColor(color == 0 ? Color.BLUE : color);
        File file = new File(app.app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The 64 by 64 bitmap is written as PNG at quality 100 into the app's cache directory,
            // under the given name.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the back arrow of the screen's toolbar. */
    static void back(Activity activity) {
        ViewGroup toolbar = activity.findViewById(R.id.common_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The first ImageButton child is taken as the back arrow. There is no idle after the
            // click, so callers check isFinishing or call returnTo next.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no back arrow");
    }

    /** The text of the latest toast, also when it shows an icon above the text. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // When there is no toast, or the toast has no custom view, the text comes from
        // AppDriver.lastToast.
        if (toast == null || toast.getView() == null) {
            return AppDriver.lastToast();
        }
        return textIn(toast.getView());
    }

    /**
     * Returns the first TextView's text in depth-first order, or null when the tree has none.
     */
    private static String textIn(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = textIn(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // view is not found.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void assertText(Activity activity, int id, String expected) {
        assertEquals(expected, text(activity, id));
    }
}
