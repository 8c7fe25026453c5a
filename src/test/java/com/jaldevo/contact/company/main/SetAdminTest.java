/*
 * Exercises the set-admin screen reached from the contacts tab, with the admin helper serialising
 * the server's contact.admins array for comparison. The test first cancels the loaded admin
 * through a confirm dialog. It then starts the member picker for a result, walks it department by
 * department to pick a member, and hands the picker's result intent back with ContactApp.answer.
 * The final cancel checks that the screen now holds the picked admin, because only removing that
 * entry leaves the admins array empty.
 */
package com.jaldevo.contact.company.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevo.contact.company.ContactApp;
import com.jaldevo.contact.company.R;
import com.jaldevo.lib.container.activity.company.contactchoose.UserChooseActivity;
import com.jaldevo.zqtcompany.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetAdminTest {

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
     * Returns the whole admins array as compact JSON text, so "[]" means no admin, and a contains
     * check can find one userId inside it.
     */
    private String admin() {
        return app.server.state.getAsJsonObject("contact").getAsJsonArray("admins").toString();
    }

    /** The company's admin is shown, cancelled, and set again with the member picker's result. */
    @Test
    public void adminIsShownCancelledAndSetFromThePicker() throws Exception {
        Activity setAdmin = ContactApp.fromContactsTab(app, R.id.ll_set_admin);
        assertTrue(setAdmin instanceof SetAdminActivity);
        assertEquals("管理员：李四", ((TextView) setAdmin.findViewById(R.id.tv_admin)).getText().toString());

        setAdmin.findViewById(R.id.tv_cancel).performClick();
        assertEquals("确定取消当前管理员？", ((TextView) AppDriver.dialogView(R.id.tv_msg)).getText().toString());
        AppDriver.dialogView(R.id.bt_right).performClick();
        app.idle();
        // The toast carries a custom view, so its text is searched for inside that view rather
        // than read with lastToast.
        assertNotNull(ContactApp.text(ShadowToast.getLatestToast().getView(), "取消成功"));
        assertEquals(View.VISIBLE, setAdmin.findViewById(R.id.ll_no).getVisibility());
        assertEquals("[]", admin());

        setAdmin.findViewById(R.id.tv_set).performClick();
        app.idle();
        // peek reads the started intent without removing it from the shadow's queue, and the same
        // intent is later passed to answer as the request being replied to.
        Intent started = shadowOf(setAdmin).peekNextStartedActivityForResult().intent;
        assertEquals("BUSINESS_TYPE_SET_ADMIN", started.getStringExtra("businessType"));
        assertEquals("SET", started.getStringExtra("isSetOrChange"));
        Activity picker = app.follow(setAdmin);
        assertTrue(picker instanceof UserChooseActivity);
        ViewGroup list = picker.findViewById(com.jaldevo.zqtcompany.R.id.lv_contactchoose);
        ContactApp.tapRow(app, picker, list, "研发部");
        ContactApp.tapRow(app, picker, list, "后端组");
        ContactApp.tapRow(app, picker, list, "王五");
        app.click(picker, com.jaldevo.zqtcompany.R.id.tv_contactchoose_confirm);
        // The picker writes the new admin to the server itself when confirm is pressed, before any
        // result reaches the set-admin screen.
        assertTrue(admin().contains("\"userId\":\"u3\""));

        // Until this result is delivered the set-admin screen still shows its cancelled state;
        // answer feeds the picker's result intent back against the original request.
        ContactApp.answer(app, setAdmin, started, shadowOf(picker).getResultIntent());
        assertEquals("管理员：王五", ((TextView) setAdmin.findViewById(R.id.tv_admin)).getText().toString());
        assertEquals(View.VISIBLE, setAdmin.findViewById(R.id.ll_has).getVisibility());

        // Cancelling now removes the picked admin, not the one loaded before.
        setAdmin.findViewById(R.id.tv_cancel).performClick();
        AppDriver.dialogView(R.id.bt_right).performClick();
        app.idle();
        assertEquals("[]", admin());
    }
}
