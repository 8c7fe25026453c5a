/*
 * Checks the local database opened at sign-in. Search history keeps five keywords per category,
 * newest first, with a repeated keyword moved to the front. Recent contacts keep ten entries,
 * newest first, with a repeated user id replacing the older entry. Government contacts keep their
 * duty and office fields.
 */
package com.jaldevo.common.company.db;

import com.jaldevo.common.company.db.contacter.CurrentContact;
import com.jaldevo.common.company.db.contacter.data.FreqContactData;
import com.jaldevo.common.company.db.contacter.data.GovContactData;
import com.jaldevo.common.company.db.contacter.data.OuterMemberData;
import com.jaldevo.common.company.db.search.CurrentSearch;
import com.jaldevo.contact.company.cosquare.SignedIn;
import com.jaldevo.zqtcompany.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The database the app opens at start keeps the signed-in user's search history and recent contacts. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // mainScreen signs in first, which opens the database. dropTable runs only afterwards.
        SignedIn.mainScreen(app);
        DBConstants.dropTable();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void historyKeepsFiveAndRecentContactsTen() {
        CurrentSearch search = CurrentSearch.getSearch();
        // Trace: after a through f the five newest are f e d c b, and a is dropped. Saving c again
        // moves it to the front instead of adding it twice, which gives c f e d b.
        for (String key : new String[]{"a", "b", "c", "d", "e", "f", "c"}) {
            search.saveKeyToDB("company", key);
        }
        // Each category keeps its own history, so removing "company" leaves "push" untouched.
        search.saveKeyToDB("push", "x");
        assertEquals(Arrays.asList("c", "f", "e", "d", "b"), search.getHisSearch("company"));
        search.removeSearch("company");
        assertEquals(0, search.getHisSearch("company").size());
        assertEquals(Arrays.asList("x"), search.getHisSearch("push"));

        CurrentContact contacts = CurrentContact.getCurrentFreqContact();
        // Eleven outer contacts go in, then o5 again under a new name, then one government
        // contact.
        for (int i = 1; i <= 11; i++) {
            contacts.saveContactIntoDB(outer("o" + i, "外部" + i));
        }
        contacts.saveContactIntoDB(outer("o5", "外部五"));
        GovContactData gov = new GovContactData();
        gov.setUserId("g1");
        gov.setRealname("政务联系人");
        gov.setDuty("科长");
        gov.setOffice("服务科");
        FreqContactData govContact = new FreqContactData();
        govContact.setType("gov");
        govContact.setGovContactData(gov);
        contacts.saveContactIntoDB(govContact);

        List<FreqContactData> recent = contacts.getContactFromDB();
        // The list is capped at 10, newest first: g1, o5 with its new name, o11, o10, o9, o8, o7,
        // o6, o4, o3. So index 9 is 外部3, and o1 and o2 have dropped out.
        assertEquals(10, recent.size());
        assertEquals("科长", recent.get(0).getGovContactData().getDuty());
        assertEquals("服务科", recent.get(0).getGovContactData().getOffice());
        assertEquals("外部五", recent.get(1).getOuterMemberData().getName());
        assertEquals("外部11", recent.get(2).getOuterMemberData().getName());
        assertEquals("外部3", recent.get(9).getOuterMemberData().getName());
    }

    /**
     * Builds an outer contact with a fixed phone. Entries are told apart by the userId, which is
     * what makes the second o5 replace the first.
     */
    private static FreqContactData outer(String userId, String name) {
        OuterMemberData member = new OuterMemberData();
        member.setUserid(userId);
        member.setName(name);
        member.setPhone("13900000000");
        FreqContactData data = new FreqContactData();
        data.setType("out");
        data.setOuterMemberData(member);
        return data;
    }
}
