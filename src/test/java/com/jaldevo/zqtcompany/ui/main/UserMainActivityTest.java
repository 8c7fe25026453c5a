/*
 * Signs in through MainScreens and checks the five bottom tabs of UserMainActivity, then the two
 * outside ways to choose a tab: a new intent carrying tabbarIndex, and a router link handled by
 * SchemeRouter. Tab pages are found by fragment tag, so the checks rely on the index order home,
 * messages, apps, contacts, mine, matching UserMainTab0 to UserMainTab4. The home fragment is kept
 * and compared later to show that switching tabs reuses pages.
 */
package com.jaldevo.zqtcompany.ui.main;

import android.app.Activity;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jaldevo.chat.company.push.PushInfoFragment;
import com.jaldevo.contact.company.main.ContactMainFragment;
import com.jaldevo.lib.container.scheme.SchemeRouter;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.app.AppMainFragment;
import com.jaldevo.zqtcompany.ui.homepage.HomeComServiceFragment;
import com.jaldevo.zqtcompany.ui.setting.SettingMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserMainActivityTest {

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
    public void tabsSwitchAndLinksOpenTheTabTheyName() throws Exception {
        UserMainActivity main = MainScreens.signIn(app);
        // The home page is shown first and its tab button is selected.
        HomeComServiceFragment home = (HomeComServiceFragment) MainScreens.shownTab(main);
        assertTrue(main.findViewById(R.id.main_tab_home).isSelected());

        main.findViewById(R.id.main_tab_message).performClick();
        app.idle();
        // The messages page nests its own fragments, and the first child is the push list.
        MessageMainFragment messages = (MessageMainFragment) MainScreens.shownTab(main);
        assertTrue(messages.getChildFragmentManager().getFragments().get(0) instanceof PushInfoFragment);
        main.findViewById(R.id.main_tab_app).performClick();
        app.idle();
        assertTrue(MainScreens.shownTab(main) instanceof AppMainFragment);
        main.findViewById(R.id.main_tab_contact).performClick();
        app.idle();
        assertTrue(MainScreens.shownTab(main) instanceof ContactMainFragment);
        main.findViewById(R.id.main_tab_mine).performClick();
        app.idle();
        assertTrue(MainScreens.shownTab(main) instanceof SettingMainFragment);
        main.findViewById(R.id.main_tab_home).performClick();
        app.idle();
        // Returning to home shows the very same fragment object, so tab pages are hidden and
        // shown, not rebuilt.
        assertSame(home, MainScreens.shownTab(main));

        // A push names its tab with tabbarIndex; a value that is no tab keeps the page shown.
        Intent push = new Intent(app.app, UserMainActivity.class).putExtra("tabbarIndex", "3");
        // Delivers the intent to the running activity as a new intent, as a push does while the
        // main screen is open; index 3 selects the contacts page.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, push);
        app.idle();
        assertTrue(MainScreens.shownTab(main) instanceof ContactMainFragment);
        // The same intent is reused with the extra replaced; 7 lies past the last index, 4.
        push.putExtra("tabbarIndex", "7");
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, push);
        app.idle();
        assertTrue(MainScreens.shownTab(main) instanceof ContactMainFragment);

        // The router link of the H5 pages opens the apps tab.
        SchemeRouter.dealScheme("zqtrouter://router:80/TabViewController?JumpTabNum=2");
        // The router asks to start UserMainActivity rather than switching the current one, so the
        // intent is read from the shadows and started as a new activity.
        Intent link = MainScreens.nextStarted(app, main);
        assertEquals(UserMainActivity.class.getName(), link.getComponent().getClassName());
        Activity linked = app.start(link);
        // JumpTabNum=2 selects the apps page and marks its tab button selected.
        assertTrue(MainScreens.shownTab((UserMainActivity) linked) instanceof AppMainFragment);
        assertTrue(linked.findViewById(R.id.main_tab_app).isSelected());
    }
}
