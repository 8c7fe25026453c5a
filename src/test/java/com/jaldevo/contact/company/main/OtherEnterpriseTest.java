/*
 * Drives the signed-in app with Robolectric through the contacts tab's other-enterprises screen.
 * It checks that choosing another enterprise as default updates the server's stored default, the
 * row buttons and the current user's company. It also checks that the related-enterprises route
 * opens the join form. Each test builds its own AppDriver in setUp and stops it in tearDown.
 */
package com.jaldevo.contact.company.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.jaldevo.contact.company.ContactApp;
import com.jaldevo.contact.company.R;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.zqtcompany.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherEnterpriseTest {

    /**
     * Built anew for each test; its server.state is the fake server's JSON that the assertions
     * read back.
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

    /** More enterprises sets another default enterprise; related enterprises (its scheme route) opens the join form. */
    @Test
    public void otherEnterpriseBecomesDefaultAndRelatedBusinessOpensJoin() throws Exception {
        // Signing in with this phone lands on the enterprise chooser, and tapping an enterprise's
        // name returns the main screen for it.
        Activity chooser = ContactApp.signIn(app, "13800000002");
        Activity main = ContactApp.tapText(app, chooser, "样本制造有限公司");
        ContactApp.contactsTab(app, main).getView().findViewById(R.id.ll_other_com).performClick();
        // Idling first lets the click's pending work run, so follow can find the screen it opened.
        app.idle();
        Activity others = app.follow(main);
        assertTrue(others instanceof OtherEnterpriseActivity);
        ViewGroup list = others.findViewById(R.id.lv);
        View second = ContactApp.row(list, "样本制造有限公司");
        // Before the change, the row of the enterprise not signed into shows the default marker,
        // and the signed-in one offers its set button.
        assertEquals(View.VISIBLE, ContactApp.row(list, "示例科技有限公司").findViewById(R.id.tv_set_def).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_set).getVisibility());

        second.findViewById(R.id.tv_set).performClick();
        // The confirm dialog's right button sends the change; idling lets the reply be handled
        // before the checks.
        AppDriver.dialogView(R.id.bt_right).performClick();
        app.idle();
        assertEquals("设置成功", AppDriver.lastToast());
        // The server keeps defaults keyed by user id; Gson's toString of a string value keeps its
        // quotes, hence the escaped quotes here.
        assertEquals("\"b2\"", app.server.state.getAsJsonObject("contact").getAsJsonObject("defaults").get("u2").toString());
        // The same list view is searched again, so the row must have been redrawn with the marker.
        assertEquals(View.VISIBLE, ContactApp.row(list, "样本制造有限公司").findViewById(R.id.tv_set_def).getVisibility());
        // The current user's company id follows the new default as well.
        assertEquals("c2", CurrentUser.getCurrentUser().getUserDetails().getCompanyId());

        // Opening the route URL as a scheme link leads straight to the related-enterprises screen.
        Activity related = ContactApp.scheme(app, "zqtrouter://router:80/assoCompany");
        assertTrue(related instanceof RelatedBusinessActivity);
        related.findViewById(R.id.tv_join).performClick();
        // The join screen is checked through the started intent's class name rather than by
        // launching it.
        Intent join = shadowOf(related).getNextStartedActivity();
        assertEquals("com.jaldevo.zqtcompany.ui.org.JoinCompanyActivity", join.getComponent().getClassName());
        assertEquals("李四", join.getStringExtra("name"));
    }

    /** The default set on the server is kept on the phone too when the screen is left before the reply. */
    @Test
    public void defaultIsSavedWhenTheScreenIsLeftBeforeTheReply() throws Exception {
        // Here the user signs into the enterprise that starts as the default and then sets the
        // other one.
        Activity main = ContactApp.tapText(app, ContactApp.signIn(app, "13800000002"), "示例科技有限公司");
        ContactApp.contactsTab(app, main).getView().findViewById(R.id.ll_other_com).performClick();
        app.idle();
        OtherEnterpriseActivity others = (OtherEnterpriseActivity) app.follow(main);
        ContactApp.row(others.findViewById(R.id.lv), "样本制造有限公司").findViewById(R.id.tv_set).performClick();
        AppDriver.dialogView(R.id.bt_right).performClick();
        // Calling unRegister before idle models leaving the screen before the server's reply is
        // handled.
        others.unRegister();
        app.idle();
        // The local preference must still end up holding the same b2 that the server stores for
        // that enterprise in the test above.
        assertEquals("b2", AppSPManager.getValue(String.class, "baseId"));
    }
}
