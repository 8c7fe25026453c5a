/*
 * Opens the help centre and the contact-us screen from the mine tab and checks what each one
 * shows. The helpers webView and hasText walk the view tree depth first. They are needed because
 * the help picture loads into a WebView nested somewhere under setting_helper_web, and the hotline
 * sits in a TextView that has no id.
 */
package com.jaldevo.zqtcompany.ui.setting;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.setting.contact.ContactUsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jaldevo.zqtcompany.ui.setting.Mine.assertText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help centre and contact-us screens of the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndContactTest {

    /**
     * A fresh driver for each test, stopped afterwards.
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

    /**
     * Returns the first WebView at or below the given view in depth-first order, or null if there
     * is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void helpCentreShowsItsPictureAndContactUsTheHotline() throws Exception {
        Activity main = Mine.open(app, "13800000001");
        Activity help = app.click(main, R.id.setting_main_helper);
        assertText(help, R.id.common_toolbar_title, "帮助中心");
        WebView web = webView(help.findViewById(R.id.setting_helper_web));
        // The help picture is loaded from the app's own mipmap resources through an android_res
        // URL.
        assertEquals("file:///android_res/mipmap/ic_helper_center.png", shadowOf(web).getLastLoadedUrl());
        // That URL only resolves if a mipmap named ic_helper_center exists; getIdentifier returns
        // 0 when the resource is missing.
        assertNotEquals(0, help.getResources().getIdentifier("ic_helper_center", "mipmap", help.getPackageName()));
        Mine.back(help);
        // The back arrow finishes the help screen. main is then tapped again directly, with no
        // returnTo, because no result is expected.
        assertTrue(help.isFinishing());

        Activity contact = app.click(main, R.id.setting_main_contact_us);
        assertTrue(contact.getClass().getName(), contact instanceof ContactUsActivity);
        assertText(contact, R.id.common_toolbar_title, "联系我们");
        // On failure the message prints the content view, so the tree that was searched can be
        // read.
        assertTrue(contact.findViewById(android.R.id.content).toString(), hasText(contact.findViewById(android.R.id.content), "400-000-0000"));
    }

    /**
     * Only an exact match of the whole text counts, so a TextView holding the number inside longer
     * text does not match. The search continues until a match is found or the tree is exhausted.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof android.widget.TextView) {
            return text.equals(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
