/*
 * Signs in as a personal user, opens JoinSpecialComActivity from the chooser and applies to join a
 * company found by auto-complete. The screen shows the user's name and the past applications held
 * by app.server. A partial name is refused, a suggestion fills the field, and a successful post
 * adds a pending row to the list. Posting the same company again is refused with its own toast, so
 * a duplicate application never adds a row.
 */
package com.jaldevo.zqtcompany.ui.login.com.invite;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerView;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.LoginSteps;
import com.jaldevo.zqtcompany.ui.login.account.AccountSteps;
import com.jaldevo.zqtcompany.ui.login.com.ComPersonChooseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jaldevo.zqtcompany.ui.login.account.AccountSteps.list;
import static com.jaldevo.zqtcompany.ui.login.account.AccountSteps.row;
import static com.jaldevo.zqtcompany.ui.login.account.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JoinSpecialComTest {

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
    public void applyingToASearchedCompanyListsTheApplication() throws Exception {
        Activity login = LoginSteps.signInScreen(app);
        login.findViewById(R.id.login_type_switchAccountBtn).performClick();
        Activity chooser = LoginSteps.signIn(app, login, "13800000007", "Abc12345");
        assertTrue(chooser.getClass().getName(), chooser instanceof ComPersonChooseActivity);
        Activity join = app.click(chooser, R.id.join_company);
        assertTrue(join instanceof JoinSpecialComActivity);
        // The name field is filled in for the signed-in user before anything is typed.
        assertEquals("钱七", AccountSteps.text(join.getWindow().getDecorView(), R.id.resignCode_edittext));
        RefreshRecyclerView applies = join.findViewById(R.id.company_choose_act_rv);
        // The user already has one earlier application, shown with its rejected status.
        assertEquals("示例科技有限公司", text(row(applies, 0), R.id.item_comapply_name));
        assertEquals("已拒绝", text(row(applies, 0), R.id.item_comapply_stauts));

        AutoEditText name = join.findViewById(R.id.resignName_edittext_auto);
        app.type(join, R.id.resignName_edittext_auto, "样本");
        app.click(join, R.id.post_apply);
        // Posting a partial name shows a toast and adds nothing to the list.
        assertEquals("请输入完整正确的企业名称", AppDriver.lastToast());
        app.type(join, R.id.resignName_edittext_auto, "有限公司");
        // Typing the common suffix matches more than two companies; the one at index 1 is picked.
        assertTrue(name.getAdapter().getCount() > 2);
        // The adapter builds the suggestion row with a throwaway parent, and the click goes to
        // that row view itself, which is enough to fill the field.
        name.getAdapter().getView(1, null, new FrameLayout(join)).performClick();
        app.idle();
        assertEquals("样本制造有限公司", name.getText().toString());
        app.click(join, R.id.post_apply);
        assertEquals("申请成功，请等待审核", AppDriver.lastToast());
        // The new application becomes row 1, after the rejected one, with the pending status.
        assertEquals(2, list(applies).getAdapter().getItemCount());
        assertEquals("样本制造有限公司", text(row(applies, 1), R.id.item_comapply_name));
        assertEquals("审核中", text(row(applies, 1), R.id.item_comapply_stauts));

        app.click(join, R.id.post_apply);
        assertEquals("您已申请加入该企业，请等待审核", AppDriver.lastToast());
    }
}
