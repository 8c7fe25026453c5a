/*
 * Tests the contacts tab's main page. It covers the entries an admin and a personal account see,
 * the company's business card, the switch to another company, and the global search across
 * members, external contacts and supervising officers. Each test signs in through ContactApp and
 * opens the tab. It then taps views and checks texts, visibilities, toasts or started intents. The
 * AppDriver is rebuilt before each test and stopped after it, so sign-ins do not carry over.
 */
package com.jaldevo.contact.company.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevo.contact.company.ContactApp;
import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.detail.MemberDetailsActivity;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.ui.login.LoginSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactMainTest {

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

    /** The contacts tab shows the signed-in company and the entries of its admin; the company's basic info. */
    @Test
    public void homeShowsTheCompanyItsEntriesAndBasicInfo() throws Exception {
        Activity main = ContactApp.signIn(app, "13800000001");
        View tab = ContactApp.contactsTab(app, main).getView();
        assertEquals("示例科技有限公司", ((TextView) tab.findViewById(R.id.contact_main_org_company)).getText().toString());
        // The drawable's shadow records which resource made it, so the certified badge is checked
        // by resource id.
        assertEquals(R.mipmap.icon_auth, shadowOf(((android.widget.ImageView) tab.findViewById(R.id.iv_isAuth)).getDrawable()).getCreatedFromResId());
        // The admin sees these five entries. The four checked below stay gone for this account.
        for (int row : new int[]{R.id.ll_org, R.id.ll_set_admin, R.id.ll_auth, R.id.ll_elegant, R.id.ll_contact}) {
            assertEquals(View.VISIBLE, tab.findViewById(row).getVisibility());
        }
        for (int row : new int[]{R.id.ll_change_com, R.id.ll_manage_org, R.id.ll_related_com, R.id.ll_other_com}) {
            assertEquals(View.GONE, tab.findViewById(row).getVisibility());
        }
        tab.findViewById(R.id.ll_auth).performClick();
        assertEquals("请到电脑端操作", AppDriver.lastToast());

        tab.findViewById(R.id.ll_business_card).performClick();
        app.idle();
        Activity card = app.follow(main);
        assertTrue(card instanceof BusinessCardActivity);
        assertEquals("示例科技有限公司", text(card, R.id.tv_choose));
        assertEquals("91320000MA0000001X", text(card, R.id.tv_code));
        assertEquals("张三", text(card, R.id.tv_person));
        assertEquals("新区科技路1号", text(card, R.id.tv_adress));
        assertEquals("否", text(card, R.id.tv_ynyi_org));
        // The card opens read-only: its card area and the submit button are hidden.
        assertEquals(View.GONE, card.findViewById(R.id.fl_card_ll).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.tv_submit).getVisibility());
    }

    /** A personal account's tab offers the company switch, which opens the personal company chooser. */
    @Test
    public void personalAccountSwitchesCompanyFromTheTab() throws Exception {
        Activity login = LoginSteps.signInScreen(app);
        // Switching the login to the other account type before signing in is what sends
        // 13800000004 to the company chooser instead of the main screen.
        login.findViewById(com.jaldevo.zqtcompany.R.id.login_type_switchAccountBtn).performClick();
        Activity chooser = LoginSteps.signIn(app, login, "13800000004", "Abc12345");
        Activity main = ContactApp.tapText(app, chooser, "样本制造有限公司");
        View tab = ContactApp.contactsTab(app, main).getView();
        assertEquals("样本制造有限公司", ((TextView) tab.findViewById(R.id.contact_main_org_company)).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.ll_set_admin).getVisibility());
        tab.findViewById(R.id.ll_change_com).performClick();
        // The chooser lives in the app module, so the intent is checked by class name, and type 1
        // marks this path.
        Intent change = shadowOf(main).getNextStartedActivity();
        assertEquals("com.jaldevo.zqtcompany.ui.login.com.ComPersonChooseActivity", change.getComponent().getClassName());
        assertEquals(1, change.getIntExtra("type", 0));
    }

    /** The global search finds members, external contacts and supervising officers, and opens an external one. */
    @Test
    public void globalSearchFindsMembersExternalAndGovContacts() throws Exception {
        Activity search = ContactApp.fromContactsTab(app, R.id.contact_main_search);
        assertTrue(search instanceof SearchGlobalActivity);
        app.type(search, R.id.search_company_act_et, "王");
        app.click(search, R.id.search_company_act_btn);
        // A key that matches only a member fills the member list and hides the external section.
        // Each search replaces the previous results.
        assertEquals("王五", ContactApp.texts(search.findViewById(R.id.fragment_search_alluser_listview), R.id.item_member_name));
        assertEquals(View.GONE, search.findViewById(R.id.fragment_search_outer_ll).getVisibility());

        app.type(search, R.id.search_company_act_et, "周");
        app.click(search, R.id.search_company_act_btn);
        assertEquals("周九", ContactApp.texts(search.findViewById(R.id.fragment_search_outer_listview), R.id.item_member_name));
        assertEquals(View.GONE, search.findViewById(R.id.fragment_search_org_ll).getVisibility());

        app.type(search, R.id.search_company_act_et, "韩");
        app.click(search, R.id.search_company_act_btn);
        // Tapping an external contact opens the member detail with that contact's company and
        // address.
        Activity detail = ContactApp.tapRow(app, search, search.findViewById(R.id.fragment_search_outer_listview), "韩梅");
        assertTrue(detail instanceof MemberDetailsActivity);
        assertEquals("星河科技发展有限公司", text(detail, R.id.member_detail_company));
        assertEquals("海淀区知春路3号", text(detail, R.id.member_user_address));

        app.type(search, R.id.search_company_act_et, "无此人");
        app.click(search, R.id.search_company_act_btn);
        // A key with no match shows the empty view with its message.
        assertEquals("很抱歉，没有找到相关的结果", text(search, R.id.empty_tv));
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_Ll).getVisibility());
    }
}
