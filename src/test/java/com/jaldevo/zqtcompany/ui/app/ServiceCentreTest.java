/*
 * Tests the service centre, reached from the home page, where a user edits their own app list
 * against the StubServer. openServiceCentre is shared with AppMainFragmentTest: it clicks the home
 * page's more entry, advances the looper clock two seconds for the pull-to-refresh, and then idles
 * for replies. myApps reads the list saved under key u1@b1 from server state, so the assertions
 * check what was stored, not only what the screen shows.
 */
package com.jaldevo.zqtcompany.ui.app;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.main.MainScreens;
import com.jaldevo.zqtcompany.ui.main.UserMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ServiceCentreTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Opens the service centre from the home page's "all apps" and lets its pull-to-refresh run. */
    static Activity openServiceCentre(AppDriver app, UserMainActivity main) throws Exception {
        Activity centre = app.click(main, R.id.ll_type_more);
        // idleFor moves the looper clock forward, so posts delayed by up to 2 seconds run; a plain
        // idle runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        app.idle();
        return centre;
    }

    private String myApps() {
        return app.server.state.getAsJsonObject("main").getAsJsonObject("myApps").get("u1@b1").toString();
    }

    @Test
    public void editsAndSavesMyAppsWithinTheLimits() throws Exception {
        UserMainActivity main = MainScreens.signIn(app);
        Activity centre = openServiceCentre(app, main);
        View mine = centre.findViewById(R.id.app_frag_main_myapp);
        View recommended = centre.findViewById(R.id.app_frag_main_publicApp);
        View catalogue = centre.findViewById(R.id.app_frag_rv);
        // Seeded data gives 10 of my apps and 4 recommended ones.
        assertEquals(10, MainScreens.count(mine));
        assertEquals(4, MainScreens.count(recommended));
        // A type's groups; a hidden app and a group with nothing visible are left out.
        MainScreens.tap(app, centre.getWindow().getDecorView(), "企业服务");
        assertEquals(2, MainScreens.count(catalogue));
        assertNull(MainScreens.text(catalogue, "内部审批"));
        MainScreens.tap(app, mine, "企业年报");
        assertEquals("您暂无操作该应用的权限，如有需要请咨询客服电话400-000-0000", AppDriver.lastToast());
        MainScreens.tap(app, centre.getWindow().getDecorView(), "政务服务");
        assertEquals("办事服务", MainScreens.text(catalogue, "办事服务").getText().toString());

        TextView edit = centre.findViewById(R.id.app_frag_main_btn);
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        // In edit mode a tap toggles an app: an app from the catalogue that is already mine is
        // refused, an app in my apps is removed, and others are added.
        MainScreens.tap(app, catalogue, "资质查询");
        assertEquals("已添加过该应用", AppDriver.lastToast());
        MainScreens.tap(app, mine, "合同管理");
        MainScreens.tap(app, recommended, "办事指南");
        MainScreens.tap(app, catalogue, "用水服务");
        // Ten, minus the removed one, plus the two additions makes 11, the limit, so the next
        // addition is refused.
        assertEquals(11, MainScreens.count(mine));
        MainScreens.tap(app, catalogue, "物业报修");
        assertEquals("最多设置11个应用", AppDriver.lastToast());
        edit.performClick();
        app.idle();
        assertEquals("编辑成功", AppDriver.lastToast());
        // The remaining nine keep their order, and the two additions follow in the order they were
        // tapped.
        assertEquals("[\"a2\",\"a3\",\"a4\",\"a5\",\"a7\",\"a8\",\"a9\",\"a10\",\"a13\",\"a6\",\"a11\"]", myApps());
        assertEquals(11, MainScreens.count(mine));

        // Saving with every app removed is refused and changes nothing.
        edit.performClick();
        AdapterView<?> grid = (AdapterView<?>) mine;
        // Removes the first item until the grid is empty, idling after each click so the adapter
        // count is current when the loop checks it.
        while (grid.getCount() > 0) {
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            app.idle();
        }
        edit.performClick();
        // The empty list is refused and never saved, so the server still holds the 11 apps saved
        // earlier.
        assertEquals("至少保留1个应用", AppDriver.lastToast());
        assertEquals(11, app.server.state.getAsJsonObject("main").getAsJsonObject("myApps")
                .getAsJsonArray("u1@b1").size());
    }
}
