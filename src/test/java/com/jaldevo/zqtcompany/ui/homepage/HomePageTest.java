/*
 * Signs in and checks the home tab, each test against a fresh AppDriver and fake server. It checks
 * the company name, the notice, the hot-service and common-app grids, the paged policy list with
 * its follow button, the scan entry and the link to all apps. A second test checks the news tabs,
 * the paging of headlines and the opening of a news detail. Taps that open pages are checked
 * through the intents the main activity started, read one at a time with MainScreens.nextStarted.
 */
package com.jaldevo.zqtcompany.ui.homepage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.jaldevo.lib.base.framework.ScanActivity;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.app.AppActivity;
import com.jaldevo.zqtcompany.ui.homepage.adapter.HomeTabAdapter;
import com.jaldevo.zqtcompany.ui.homepage.adapter.PolicycenterAdapter;
import com.jaldevo.zqtcompany.ui.homepage.fragment.RecListFragment;
import com.jaldevo.zqtcompany.ui.main.MainScreens;
import com.jaldevo.zqtcompany.ui.main.UserMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A phone-sized screen, so that the home page's lists get their rows laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class HomePageTest {

    /**
     * The toast shown when a service the user has no rights to is tapped.
     */
    private static final String NO_ACCESS = "您暂无操作该应用的权限，如有需要请咨询客服电话400-000-0000";
    /**
     * Named as a string rather than a class; only the started intent's component name is compared
     * against it.
     */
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
    public void homeShowsServicesNoticeAndPolicies() throws Exception {
        UserMainActivity main = MainScreens.signIn(app);
        View home = MainScreens.shownTab(main).getView();
        assertEquals("示例科技有限公司", ((TextView) home.findViewById(R.id.iv_company)).getText().toString());
        assertEquals("关于申报高新技术企业的通知", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        // The notice opens its page from the notice centre's bundle, fetched once the main screen was created.
        home.findViewById(R.id.ll_notice).performClick();
        // Runs the click's work so the container launch is queued before it is read.
        app.idle();
        Intent notice = MainScreens.nextStarted(app, main);
        assertEquals(CONTAINER, notice.getComponent().getClassName());
        // The notice opens a detail path ending in the notice's id.
        assertEquals("ZQT_COMMON_TZZX/#/detail/2", notice.getStringExtra("H5_URL"));

        // Hot services: the first 8 of the 9 the server recommends.
        assertEquals(8, MainScreens.count(home.findViewById(R.id.nsg_service)));
        // Expects no shown view with this service name on the home page.
        assertNull(MainScreens.text(home, "会议室预订"));
        MainScreens.tap(app, home, "企业年报");
        // A service without access only shows the toast; the next intent read after this is from
        // the following tap.
        assertEquals(NO_ACCESS, AppDriver.lastToast());
        MainScreens.tap(app, home, "办事指南");
        Intent open = MainScreens.nextStarted(app, main);
        assertEquals(CONTAINER, open.getComponent().getClassName());
        // Services with a relative address are opened against the fake server's base URL.
        assertEquals(app.server.url() + "/h5/a6/index.html", open.getStringExtra("H5_URL"));

        // Common apps: the first 8 of the user's 10.
        home.findViewById(R.id.ll_commonapp).performClick();
        app.idle();
        // The same grid is refilled with the common apps, again capped at 8.
        assertEquals(8, MainScreens.count(home.findViewById(R.id.nsg_service)));
        MainScreens.tap(app, home, "招聘管理");
        assertEquals(app.server.url() + "/h5/a4/index.html", MainScreens.nextStarted(app, main).getStringExtra("H5_URL"));

        // Policies page by 10 of 25; following one is kept for the company, following again cancels.
        RecyclerView policies = home.findViewById(R.id.rv_policycenter);
        PolicycenterAdapter adapter = (PolicycenterAdapter) policies.getAdapter();
        // The first page holds 10 policies.
        assertEquals(10, adapter.getItemCount());
        // Each scroll past the end loads the next page: 10 to 20, then the last 5 to make 25, and
        // a further scroll adds nothing.
        for (int size : new int[]{20, 25, 25}) {
            policies.scrollBy(0, 100000);
            app.idle();
            assertEquals(size, adapter.getItemCount());
        }
        for (int row = 0; row < 2; row++) {
            // The row has to be laid out first; findViewHolderForAdapterPosition gives null for
            // rows not on screen.
            policies.scrollToPosition(row);
            app.idle();
            policies.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ll_submit).performClick();
            app.idle();
        }
        // Follows are stored per base, under the base id b1 that sign-in saved.
        JsonArray followed = app.server.state.getAsJsonObject("main").getAsJsonObject("policyFollows").getAsJsonArray("b1");
        // After tapping the first two rows, only p1 remains followed on the server, and the
        // adapter marks row 0 collected and row 1 not.
        assertEquals("[\"p1\"]", followed.toString());
        assertEquals("1", adapter.getList().get(0).getComIscollect());
        assertEquals("0", adapter.getList().get(1).getComIscollect());

        // The scan entry, a scanned web address, and "all apps".
        home.findViewById(R.id.iv_qrcode).performClick();
        app.idle();
        Intent scan = MainScreens.nextStarted(app, main);
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // An empty scan result is refused with a toast and opens nothing.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", ""));
        assertEquals("暂不支持扫描该二维码", AppDriver.lastToast());
        home.findViewById(R.id.iv_qrcode).performClick();
        app.idle();
        // Reads the scanner's intent from the second tap, then answers it with a web address.
        shadowOf(main).receiveResult(MainScreens.nextStarted(app, main), Activity.RESULT_OK,
                new Intent().putExtra("result", "https://web.company.test/form"));
        // A scanned web address opens the container directly with that address.
        assertEquals("https://web.company.test/form", MainScreens.nextStarted(app, main).getStringExtra("H5_URL"));
        // The "more" entry switches to the all-apps screen.
        assertTrue(app.click(main, R.id.ll_type_more) instanceof AppActivity);
    }

    @Test
    public void newsTabsPageAndOpenTheDetail() throws Exception {
        UserMainActivity main = MainScreens.signIn(app);
        View home = MainScreens.shownTab(main).getView();
        TabLayout tabs = home.findViewById(R.id.home_news_tl);
        assertEquals(2, tabs.getTabCount());
        assertEquals("头条", tabs.getTabAt(0).getText().toString());

        // The headlines page by 10 of 12; a row opens its detail page.
        ViewPager pager = home.findViewById(R.id.home_news_vp);
        // The pager's first child is the headline fragment's view.
        RecyclerView news = pager.getChildAt(0).findViewById(R.id.fragment_homepage_rec_list_rv);
        assertEquals(10, news.getAdapter().getItemCount());
        // Scrolling past the end loads the second page: 10 rows become all 12.
        news.scrollBy(0, 100000);
        app.idle();
        assertEquals(12, news.getAdapter().getItemCount());
        // Row 0 is scrolled back into view so that its view holder exists to be clicked.
        news.scrollToPosition(0);
        app.idle();
        news.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.idle();
        Intent detail = MainScreens.nextStarted(app, main);
        assertEquals(CONTAINER, detail.getComponent().getClassName());
        // The detail URL is the app's detail base plus the news type, channel and id.
        assertEquals(CommonConstants.BASE_URL_DETAILS_APP + "NewDetail/news,headline,1", detail.getStringExtra("H5_URL"));
        // The tab title is passed on as the page's name.
        assertEquals("头条", detail.getStringExtra("NAME"));

        tabs.getTabAt(1).select();
        app.idle();
        // The fragment for position 1 is fetched from the adapter, because the pager's child order
        // need not follow tab positions.
        RecyclerView notices = ((RecListFragment) ((HomeTabAdapter) pager.getAdapter()).instantiateItem(pager, 1))
                .getView().findViewById(R.id.fragment_homepage_rec_list_rv);
        // The second tab holds 3 notices.
        assertEquals(3, notices.getAdapter().getItemCount());
    }
}
