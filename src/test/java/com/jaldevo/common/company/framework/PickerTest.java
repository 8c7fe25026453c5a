/*
 * Checks the two pickers that the home page starts for a result with request 233. The company
 * picker marks the name passed in and returns the tapped name. The government picker first
 * switches the user's organization on the test server, then updates the local user details and
 * returns the name.
 */
package com.jaldevo.common.company.framework;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.chat.company.push.MessageApp;
import com.jaldevo.common.company.R;
import com.jaldevo.common.company.framework.enterprise.EnterprisePickerActivity;
import com.jaldevo.common.company.framework.govern.GovernPickerActivity;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.zqtcompany.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Starts a picker for a result from the main screen, as the home page does (request 233). */
    private Activity pick(Activity main, Intent intent) throws Exception {
        main.startActivityForResult(intent, 233);
        // app.follow returns the picker the main screen just started, so the test can work with it
        // directly.
        return app.follow(main);
    }

    /** The company picker lists the user's companies; the government picker switches on the server and returns the name. */
    @Test
    public void pickersListChoicesAndReturnTheChosenName() throws Exception {
        Activity main = MessageApp.signIn(app);
        // The "name" extra marks the current choice, which is why the only company row shows
        // item_picker_choosed.
        Activity companies = pick(main, new Intent(main, EnterprisePickerActivity.class).putExtra("name", "示例科技有限公司"));
        List<View> rows = MessageApp.rows((RecyclerView) companies.findViewById(R.id.picker_list));
        assertEquals(1, rows.size());
        assertEquals("示例科技有限公司", MessageApp.text(rows.get(0), R.id.item_picker_title));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.item_picker_choosed).getVisibility());
        // A tap finishes the picker with RESULT_OK and the chosen name under "result". No server
        // call is made here, so no idle step is needed.
        rows.get(0).performClick();
        ShadowActivity picked = shadowOf(companies);
        assertTrue(companies.isFinishing());
        assertEquals(Activity.RESULT_OK, picked.getResultCode());
        assertEquals("示例科技有限公司", picked.getResultIntent().getStringExtra("result"));

        Activity govs = pick(main, new Intent(main, GovernPickerActivity.class));
        // MessageApp.list falls back to picker_list, which is the list used on this screen.
        rows = MessageApp.rows(MessageApp.list(govs));
        assertEquals(2, rows.size());
        assertEquals("示例市科学技术局", MessageApp.text(rows.get(1), R.id.item_picker_title));
        rows.get(1).performClick();
        // Choosing a government calls the server, so idle lets the switch finish before the toast
        // and the stored fields are checked.
        app.idle();
        assertEquals("切换成功", AppDriver.lastToast());
        // The switch is saved twice: on the server user u1 and in the local CurrentUser details,
        // which also take the organization name that is returned as the result.
        assertEquals("g2", app.server.find("users", "userId", "u1").get("lastLoginLabelId").getAsString());
        assertEquals("g2", CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId());
        assertEquals("示例市科学技术局", CurrentUser.getCurrentUser().getUserDetails().getLastLoginOrgName());
        assertEquals("示例市科学技术局", shadowOf(govs).getResultIntent().getStringExtra("result"));
    }
}
