/*
 * Checks the supervising organisations screen opened from the contacts tab's contact row. The tree
 * lists the top-level organisations. Tapping a node opens or closes its children in place. Tapping
 * an officer opens MemberDetailsActivity. After each tap the visible order is read as the
 * comma-joined row names.
 */
package com.jaldevo.contact.company.government;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevo.contact.company.ContactApp;
import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.detail.MemberDetailsActivity;
import com.jaldevo.zqtcompany.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GovernContactTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The supervising organisations as a tree that opens and closes, and an officer's detail. */
    @Test
    public void treeOpensToAnOfficersDetail() throws Exception {
        Activity gov = ContactApp.fromContactsTab(app, R.id.ll_contact);
        assertTrue(gov instanceof GovernContactActivity);
        ViewGroup tree = gov.findViewById(R.id.rv);
        assertEquals("市场监督管理局,税务局", ContactApp.texts(tree, R.id.tv_name));

        ContactApp.tapRow(app, gov, tree, "市场监督管理局");
        // Opening a node inserts its departments and people right after it and keeps the other
        // rows where they were.
        assertEquals("市场监督管理局,登记注册科,吴十,税务局", ContactApp.texts(tree, R.id.tv_name));
        ContactApp.tapRow(app, gov, tree, "登记注册科");
        ContactApp.tapRow(app, gov, tree, "税务局");
        // Opening a second node leaves the first one open, so the rows of both show.
        assertEquals("市场监督管理局,登记注册科,周九,吴十,税务局,郑一", ContactApp.texts(tree, R.id.tv_name));
        ContactApp.tapRow(app, gov, tree, "税务局");
        // Tapping an open node closes only that node's children.
        assertEquals("市场监督管理局,登记注册科,周九,吴十,税务局", ContactApp.texts(tree, R.id.tv_name));

        // A person row opens the detail screen instead of toggling anything.
        Activity detail = ContactApp.tapRow(app, gov, tree, "周九");
        assertTrue(detail instanceof MemberDetailsActivity);
        assertEquals("周九", text(detail, R.id.member_detail_name));
        assertEquals("科长", text(detail, R.id.member_user_position));
        assertEquals("登记注册科", text(detail, R.id.member_user_department));
        assertEquals("市场监督管理局", text(detail, R.id.member_detail_company));
        assertEquals("13900000001", text(detail, R.id.member_user_tel));
    }
}
