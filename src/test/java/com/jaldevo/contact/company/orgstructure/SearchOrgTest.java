/*
 * Follows one member from the organisation search to the detail screen, then back to the contacts
 * tab as a frequent contact. The search's checks run first: no key gives a toast, and a key with
 * no match shows the empty view. A matching key lists results, and both keys are kept in the
 * history with the newest first. On the detail screen the call goes through a confirm dialog
 * before the ACTION_CALL intent, while the SMS button fires ACTION_SENDTO directly. Opening the
 * contacts tab again must show the frequent-contact section with that member at the head.
 */
package com.jaldevo.contact.company.orgstructure;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevo.contact.company.ContactApp;
import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.detail.MemberDetailsActivity;
import com.jaldevo.contact.company.main.ContactMainFragment;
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
public class SearchOrgTest {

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
     * Reads the current text of a view by id; the cast fails if the id names a view that is not a
     * TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Jobs 4 and 5: the organisation's search (its checks and history) opens a member's detail, whose call and SMS go
     * to the dialer and the SMS app; the contacts tab then lists the member as a frequent contact.
     */
    @Test
    public void searchOpensDetailWhoseCallAndSmsMakeAFrequentContact() throws Exception {
        // Both permissions are granted on the application shadow before any screen opens, so the
        // call and SMS steps below run with them already held.
        shadowOf(app.app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
        Activity main = ContactApp.signIn(app, "13800000001");
        ContactMainFragment tab = ContactApp.contactsTab(app, main);
        tab.getView().findViewById(R.id.ll_org).performClick();
        app.idle();
        // The organisation screen's input box acts as a button into the search screen, and click
        // returns the activity it started.
        Activity search = app.click(app.follow(main), R.id.contact_organization_input_edittext);
        assertTrue(search instanceof SearchOrgActivity);

        app.click(search, R.id.search_company_act_btn);
        assertEquals("请输入关键字", AppDriver.lastToast());
        app.type(search, R.id.search_company_act_et, "无此人");
        app.click(search, R.id.search_company_act_btn);
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_Ll).getVisibility());
        assertEquals("很抱歉，没有找到相关的结果", text(search, R.id.empty_tv));
        app.type(search, R.id.search_company_act_et, "李");
        app.click(search, R.id.search_company_act_btn);
        ViewGroup results = search.findViewById(R.id.fragment_search_alluser_listview);
        assertEquals("李四", ContactApp.texts(results, R.id.item_member_name));
        ViewGroup history = search.findViewById(R.id.search_history_content);
        // The history lists the newest key first: the matching key typed second sits at index 0,
        // and the unmatched key is at index 1.
        assertEquals("李", ((TextView) history.getChildAt(0)).getText().toString());
        assertEquals("无此人", ((TextView) history.getChildAt(1)).getText().toString());

        Activity detail = ContactApp.tapRow(app, search, results, "李四");
        assertTrue(detail instanceof MemberDetailsActivity);
        assertEquals("李四", text(detail, R.id.member_detail_name));
        assertEquals("女", text(detail, R.id.member_user_sex));
        assertEquals("前端工程师", text(detail, R.id.member_user_position));
        assertEquals("前端组", text(detail, R.id.member_user_department));
        assertEquals("示例科技有限公司", text(detail, R.id.member_detail_company));
        // The call button only opens a confirm dialog, and the dial intent appears once its
        // positive button is pressed.
        app.click(detail, R.id.member_detail_callPhone);
        AppDriver.dialogView(R.id.panter_dialog_positive).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getData().toString());
        detail.findViewById(R.id.member_detail_sendMessage).performClick();
        app.idle();
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000002", sms.getData().toString());

        // The contacts fragment is fetched again after the tab switch, so its views reflect the
        // contact just called and messaged.
        main.findViewById(com.jaldevo.zqtcompany.R.id.main_tab_home).performClick();
        tab = ContactApp.contactsTab(app, main);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_freq_contact).getVisibility());
        ViewGroup frequent = tab.getView().findViewById(R.id.rv_freq_contact);
        // startsWith allows other frequent contacts after this member, as long as this one comes
        // first.
        assertTrue(ContactApp.texts(frequent, R.id.item_member_name).startsWith("李四"));
        Activity again = ContactApp.tapRow(app, main, frequent, "李四");
        assertEquals("13800000002", text(again, R.id.member_user_tel));
    }
}
