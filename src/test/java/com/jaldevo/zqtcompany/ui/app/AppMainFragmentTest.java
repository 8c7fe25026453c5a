package com.jaldevo.zqtcompany.ui.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.app.comlist.CompanyListActivity;
import com.jaldevo.zqtcompany.ui.main.MainScreens;
import com.jaldevo.zqtcompany.ui.main.UserMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class AppMainFragmentTest {

    private static final String CONTAINER = "com.jaldevo.lib.container.activity.ContainerH5V1Activity";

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
    public void organisationTabsOpenTheirAppsAndTheCompanySwitches() throws Exception {
        UserMainActivity main = MainScreens.signIn(app);
        main.findViewById(R.id.main_tab_app).performClick();
        app.idle();
        View apps = MainScreens.shownTab(main).getView();
        TabLayout orgs = apps.findViewById(R.id.app_company_home_tl_tab);
        assertEquals(2, orgs.getTabCount());
        assertEquals("新区管委会", orgs.getTabAt(0).getText().toString());

        // The organisation's app tree: a menu's child tabs switch its apps; an app opens in the container.
        MainScreens.tap(app, apps, "物业");
        MainScreens.tap(app, apps, "物业报修");
        Intent open = MainScreens.nextStarted(app, main);
        assertEquals(CONTAINER, open.getComponent().getClassName());
        assertEquals(app.server.url() + "/h5/a12/index.html", open.getStringExtra("H5_URL"));

        // The company switch sets the chosen company as the user's default on the server.
        Activity companies = app.click(main, R.id.app_main_fragment_company_name_tv);
        assertTrue(companies instanceof CompanyListActivity);
        ListView list = companies.findViewById(R.id.activity_home_change_company_lv);
        assertEquals(1, list.getCount());
        MainScreens.tap(app, list, "示例科技有限公司");
        assertTrue(companies.isFinishing());
        assertEquals("b1", app.server.state.getAsJsonObject("main").getAsJsonObject("defaultCompany").get("u1").getAsString());
        shadowOf(main).receiveResult(companies.getIntent(), Activity.RESULT_OK, shadowOf(companies).getResultIntent());
        app.idle();
        assertEquals("示例科技有限公司",
                ((TextView) apps.findViewById(R.id.app_main_fragment_company_name_tv)).getText().toString());
        assertEquals(2, orgs.getTabCount());
    }

    @Test
    public void aNewCompanyJoinsOrganisationsAndOpensOnlyPublicApps() throws Exception {
        app.server.find("companies", "id", "c1").addProperty("auditStatus", "0");
        app.server.state.getAsJsonObject("main").getAsJsonObject("orgs").remove("b1");
        UserMainActivity main = MainScreens.signIn(app);
        main.findViewById(R.id.main_tab_app).performClick();
        app.idle();
        View apps = MainScreens.shownTab(main).getView();
        assertEquals(View.VISIBLE, apps.findViewById(R.id.app_home_tab_no_data_layout).getVisibility());
        apps.findViewById(R.id.activity_home_no_org_btn).performClick();
        app.idle();
        Intent join = MainScreens.nextStarted(app, main);
        assertEquals("com.jaldevo.contact.company.main.OrgJoinActivity", join.getComponent().getClassName());
        assertEquals("b1", join.getStringExtra("baseId"));

        main.findViewById(R.id.main_tab_home).performClick();
        app.idle();
        Activity centre = ServiceCentreTest.openServiceCentre(app, main);
        MainScreens.tap(app, centre.findViewById(R.id.app_frag_main_myapp), "合同管理");
        assertEquals("企业未认证，请至PC端认证企业", AppDriver.lastToast());
        MainScreens.tap(app, centre.findViewById(R.id.app_frag_main_publicApp), "办事指南");
        assertEquals(app.server.url() + "/h5/a6/index.html", MainScreens.nextStarted(app, centre).getStringExtra("H5_URL"));
    }
}
