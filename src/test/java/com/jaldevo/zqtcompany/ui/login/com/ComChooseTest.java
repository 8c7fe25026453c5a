/*
 * Checks the two company choosers reached after sign-in: ComChooseActivity for a company account
 * and ComPersonChooseActivity for a personal one. Both read their rows from app.server's JSON
 * lists, so the tests change that state and then refresh, page or click to see the lists follow.
 * The first test also checks what picking a company stores in AppSPManager and that signing out
 * sends the next launch to UserLoginActivity. The second covers invitation paging, accepting,
 * ignoring and entering a joined company.
 */
package com.jaldevo.zqtcompany.ui.login.com;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerView;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.LoginSteps;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;
import com.jaldevo.zqtcompany.ui.login.account.AccountSteps;
import com.jaldevo.zqtcompany.ui.main.UserMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jaldevo.zqtcompany.ui.login.account.AccountSteps.list;
import static com.jaldevo.zqtcompany.ui.login.account.AccountSteps.row;
import static com.jaldevo.zqtcompany.ui.login.account.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ComChooseTest {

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
    public void companyChooserListsRefreshesPicksAndSignsOut() throws Exception {
        Activity chooser = LoginSteps.signIn(app, LoginSteps.signInScreen(app), "13800000002", "Abc12345");
        assertTrue(chooser.getClass().getName(), chooser instanceof ComChooseActivity);
        RefreshRecyclerView rows = chooser.findViewById(R.id.company_choose_act_rv);
        // The account starts with two companies; row 1 is the second of them.
        assertEquals(2, list(rows).getAdapter().getItemCount());
        assertEquals("样本制造有限公司", text(row(rows, 1), R.id.tv_com_name));

        JsonObject member = new JsonObject();
        member.addProperty("userId", "u2");
        member.addProperty("companyId", "ac1");
        member.addProperty("isMasterAdmin", "0");
        // A new membership row for this user shows only after the pull-to-refresh re-reads the
        // server, and it lands at position 2, after the two rows already listed.
        app.server.list("members").add(member);
        AccountSteps.pullToRefresh(app, rows);
        assertEquals("蓝海物流有限公司", text(row(rows, 2), R.id.tv_com_name));

        row(rows, 1).performClick();
        app.idle();
        assertTrue(app.follow(chooser) instanceof UserMainActivity);
        // Picking row 1 writes that company's ids into shared preferences before the main screen
        // opens.
        assertEquals("c2", AppSPManager.getValue(String.class, "companyId"));
        assertEquals("b2", AppSPManager.getValue(String.class, "baseId"));

        // A relaunch while still signed in returns to the chooser, not the main screen.
        Activity again = app.launch();
        assertTrue(again.getClass().getName(), again instanceof ComChooseActivity);
        Activity login = app.click(again, R.id.login_out);
        assertTrue(login.getClass().getName(), login instanceof UserLoginActivity);
        // Signing out clears the current user, so the launch after that opens the login screen.
        assertFalse(CurrentUser.getCurrentUser().hasLogin());
        assertTrue(app.launch() instanceof UserLoginActivity);
    }

    @Test
    public void personalChooserPagesInvitationsAcceptsAndIgnores() throws Exception {
        Activity login = LoginSteps.signInScreen(app);
        // The switch button turns the login screen to personal accounts before signing in.
        login.findViewById(R.id.login_type_switchAccountBtn).performClick();
        Activity chooser = LoginSteps.signIn(app, login, "13800000007", "Abc12345");
        assertTrue(chooser.getClass().getName(), chooser instanceof ComPersonChooseActivity);
        RefreshRecyclerView joined = chooser.findViewById(R.id.company_choose_act_rv);
        RefreshRecyclerView invites = chooser.findViewById(R.id.company_choose_act_rv2);
        // With no joined company, the joined list holds one empty-state row whose text is blank.
        assertEquals("", text(row(joined, 0), R.id.empty_tv));

        View root = chooser.getWindow().getDecorView();
        AccountSteps.withText(root, "已收到的企业邀请").performClick();
        app.idle();
        // The invitations list first loads 10 rows; scrolling to its end fetches one more, so row
        // 10 is the 11th and comes from the second page.
        assertEquals(10, list(invites).getAdapter().getItemCount());
        AccountSteps.scrollToEnd(app, invites);
        assertEquals(11, list(invites).getAdapter().getItemCount());
        assertEquals("启明软件有限公司", text(row(invites, 10), R.id.tv_com_name));

        row(invites, 0).findViewById(R.id.item_cominvite_accept).performClick();
        app.idle();
        assertEquals("接受成功", AppDriver.lastToast());
        // Accepting removes the invitation and the next one moves up to row 0; ignoring that one
        // too brings the 11 rows down to 9.
        assertEquals("金石建材有限公司", text(row(invites, 0), R.id.tv_com_name));
        row(invites, 0).findViewById(R.id.item_cominvite_ignore).performClick();
        app.idle();
        assertEquals("忽略成功", AppDriver.lastToast());
        assertEquals(9, list(invites).getAdapter().getItemCount());

        AccountSteps.withText(root, "已加入的企业").performClick();
        app.idle();
        // The accepted company is now the first joined company, and tapping it opens the main
        // screen.
        assertEquals("蓝海物流有限公司", text(row(joined, 0), R.id.tv_com_name));
        row(joined, 0).performClick();
        app.idle();
        assertTrue(app.follow(chooser) instanceof UserMainActivity);
    }
}
