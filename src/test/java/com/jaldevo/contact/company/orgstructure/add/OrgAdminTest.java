/*
 * Covers the two admin screens reached from the organisation's top-right menu, both started for a
 * result, against the server's contact and account state. One test runs the add-member form
 * through its validation toasts, a sex dialog and a department-tree dialog whose tabs track the
 * path taken. It then checks the saved user and that user's staff row. The other test puts a
 * pending application into account.applies before the organisation opens, so the red dot shows,
 * and agrees to it with a department choice. It then checks that returning the result hides the
 * dot.
 */
package com.jaldevo.contact.company.orgstructure.add;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaldevo.contact.company.ContactApp;
import com.jaldevo.contact.company.R;
import com.jaldevo.zqtcompany.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrgAdminTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The staff entry (department, duty...) of a user in company c1. */
    private JsonObject staff(String userId) {
        // Scans contact.staff for the first entry that matches both the user and company c1, so
        // rows for other companies are skipped; it returns null when nothing matches.
        for (JsonElement e : app.server.state.getAsJsonObject("contact").getAsJsonArray("staff")) {
            JsonObject s = e.getAsJsonObject();
            if (userId.equals(s.get("userId").getAsString()) && "c1".equals(s.get("companyId").getAsString())) {
                return s;
            }
        }
        return null;
    }

    /** The admin's menu of the organisation opens one of its two screens (started for a result). */
    private Activity fromMenu(Activity org, String entry) throws Exception {
        // The menu icon opens a popup; idle lets the popup show before tapPopup picks an entry by
        // its text, and follow then returns the screen that entry started.
        org.findViewById(R.id.iv_right).performClick();
        app.idle();
        ContactApp.tapPopup(app, entry);
        return app.follow(org);
    }

    /** The admin adds a member (its input checks) into a department picked from the tree. */
    @Test
    public void adminAddsAMemberIntoAPickedDepartment() throws Exception {
        Activity org = ContactApp.fromContactsTab(app, R.id.ll_org);
        Activity add = fromMenu(org, "添加成员");
        assertTrue(add instanceof AddMemberActivity);

        // Each row holds a name, a phone and the expected toast; filling the fields step by step
        // makes each save fail at the next check in turn: name, phone, phone format, and then sex,
        // which is still unset.
        String[][] checks = {{"", "", "请输入姓名"}, {"周十一", "", "请输入手机号"}, {"周十一", "2380000000a", "请输入正确手机号"},
                {"周十一", "13800000009", "请选择性别"}};
        for (String[] check : checks) {
            app.type(add, R.id.et_name, check[0]);
            app.type(add, R.id.et_tel, check[1]);
            add.findViewById(R.id.bt_save).performClick();
            assertEquals(check[2], AppDriver.lastToast());
        }
        ((View) add.findViewById(R.id.tv_sex).getParent()).performClick();
        app.idle();
        ContactApp.tapInDialog(app, "女");
        ContactApp.tapInDialog(app, "确定");
        assertEquals("女", ((TextView) add.findViewById(R.id.tv_sex)).getText().toString());

        ((View) add.findViewById(R.id.tv_department).getParent()).performClick();
        app.idle();
        // The tabs are read from the dialog that is open at this point.
        TabLayout tabs = (TabLayout) AppDriver.dialogView(R.id.tabLayout);
        ContactApp.tapInDialog(app, "研发部");
        // After a top-level department is tapped the dialog holds two tabs, and the first is named
        // after the tapped department.
        assertEquals(2, tabs.getTabCount());
        assertEquals("研发部", tabs.getTabAt(0).getText().toString());
        tabs.getTabAt(0).select();
        app.idle();
        // Selecting the first tab drops the tabs after it, leaving one, so the tree is walked
        // again from the top.
        assertEquals(1, tabs.getTabCount());
        ContactApp.tapInDialog(app, "研发部");
        // Tapping the sub-department completes the pick, because the form's department field then
        // shows it.
        ContactApp.tapInDialog(app, "后端组");
        assertEquals("后端组", ((TextView) add.findViewById(R.id.tv_department)).getText().toString());

        add.findViewById(R.id.bt_save).performClick();
        app.idle();
        assertEquals("保存成功", AppDriver.lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The new user is found by phone; the server gives it the password checked below and
        // places its c1 staff row in d3, the department picked in the tree.
        JsonObject user = app.server.find("users", "phone", "13800000009");
        assertEquals("123456", user.get("password").getAsString());
        assertEquals("d3", staff(user.get("userId").getAsString()).get("deptId").getAsString());
    }

    /** The admin agrees to a pending team application (one a user sent from the account flows), placing the applicant in a department; the red dot goes. */
    @Test
    public void adminAgreesToATeamApplication() throws Exception {
        // The pending application is built from string pairs, with auditStatus "0" for pending and
        // an empty auditResult.
        JsonObject apply = new JsonObject();
        for (String[] field : new String[][]{{"id", "ap9"}, {"userId", "au2"}, {"companyId", "c1"}, {"name", "孙八"},
                {"auditStatus", "0"}, {"auditResult", ""}, {"date", "2026-12-10"}}) {
            apply.addProperty(field[0], field[1]);
        }
        // It is added to the server state before the organisation opens, so the screen's first
        // load sees a pending application and shows the red dot.
        app.server.state.getAsJsonObject("account").getAsJsonArray("applies").add(apply);
        Activity org = ContactApp.fromContactsTab(app, R.id.ll_org);
        assertEquals(View.VISIBLE, org.findViewById(R.id.iv_red).getVisibility());
        org.findViewById(R.id.iv_right).performClick();
        app.idle();
        ContactApp.tapPopup(app, "团队申请");
        // The request is peeked before follow, so it stays available for answering the
        // organisation screen later.
        ShadowActivity.IntentForResult started = shadowOf(org).peekNextStartedActivityForResult();
        Activity applies = app.follow(org);
        assertTrue(applies instanceof GroupApplyActivity);
        ViewGroup list = applies.findViewById(R.id.lv);
        View sun = ContactApp.row(list, "孙八");
        assertEquals("已拒绝", ((TextView) ContactApp.row(list, "钱七").findViewById(R.id.tv_invest_status)).getText().toString());

        sun.findViewById(R.id.bt_agree).performClick();
        // Agreeing first asks for confirmation and then for a department; choosing the second
        // department places the applicant in d4.
        AppDriver.dialogView(R.id.panter_dialog_positive).performClick();
        app.idle();
        ContactApp.tapInDialog(app, "市场部");
        assertEquals("已同意", ((TextView) ContactApp.row(list, "孙八").findViewById(R.id.tv_invest_status)).getText().toString());
        assertEquals("d4", staff("au2").get("deptId").getAsString());
        // apply is the same JsonObject that was added to the server state, so the server's update
        // to auditStatus shows on it directly.
        assertEquals("1", apply.get("auditStatus").getAsString());

        // Pressing back must finish the screen with RESULT_OK; answer then delivers that result
        // with no data, and the organisation screen hides the red dot.
        applies.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(applies).getResultCode());
        ContactApp.answer(app, org, started.intent, null);
        assertEquals(View.GONE, org.findViewById(R.id.iv_red).getVisibility());
    }
}
