/*
 * Opens the organisation tree through a router scheme with isMasterAdmin=0 and checks the top
 * level's departments and direct members, the hidden menu icon, and two levels of drill-down. Each
 * tapRow returns the activity the row opens, so later steps act on that child screen. The last
 * step invites a member of the second department, then checks the toast, the row's changed label
 * and the server's invitations array.
 */
package com.jaldevo.contact.company.orgstructure;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevo.contact.company.ContactApp;
import com.jaldevo.contact.company.R;
import com.jaldevo.zqtcompany.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrgStructureTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The organisation from the scheme route, down the departments to their members, and an invite. */
    @Test
    public void schemeRouteShowsDepartmentsMembersAndInvites() throws Exception {
        // Sign-in runs first so the scheme route opens with a current user; the activity it
        // returns is not needed.
        ContactApp.signIn(app, "13800000002");
        Activity org = ContactApp.scheme(app, "zqtrouter://router:80/organFramework?baseId=b1&comId=b1&isMasterAdmin=0");
        assertTrue(org instanceof OrgMainActivity);
        ViewGroup depts = org.findViewById(R.id.first_dep_and_user_department_listview);
        // The expected value is the department name of every row, joined by commas in list order.
        assertEquals("研发部,市场部", ContactApp.texts(depts, R.id.item_department_name));
        assertEquals("张三", ContactApp.texts(org.findViewById(R.id.rv), R.id.item_member_name));
        // For this route's parameters the top-right menu icon must be gone.
        assertEquals(View.GONE, org.findViewById(R.id.iv_right).getVisibility());

        Activity rd = ContactApp.tapRow(app, org, depts, "研发部");
        assertEquals("研发部", ((TextView) rd.findViewById(R.id.common_toolbar_title)).getText().toString());
        Activity backend = ContactApp.tapRow(app, rd, rd.findViewById(R.id.first_dep_and_user_department_listview), "后端组");
        assertTrue(backend instanceof OrgChildActivity);
        assertEquals("王五", ContactApp.texts(backend.findViewById(R.id.rv), R.id.item_member_name));

        Activity market = ContactApp.tapRow(app, org, depts, "市场部");
        View qian = ContactApp.row(market.findViewById(R.id.rv), "冯七");
        TextView invite = qian.findViewById(R.id.tv_invest);
        assertEquals(View.VISIBLE, invite.getVisibility());
        invite.performClick();
        app.idle();
        assertEquals("邀请成功", AppDriver.lastToast());
        // The row is looked up again instead of reusing qian, so the check reads whatever row the
        // list shows after the invite.
        assertEquals("已邀请", ((TextView) ContactApp.row(market.findViewById(R.id.rv), "冯七").findViewById(R.id.tv_invest)).getText().toString());
        assertTrue(app.server.state.getAsJsonObject("contact").getAsJsonArray("invitations").toString().contains("\"userId\":\"u5\""));
    }
}
