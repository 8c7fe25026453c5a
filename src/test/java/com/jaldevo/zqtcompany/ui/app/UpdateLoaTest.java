/*
 * Drives the app from sign-in to the app tab and opens the letter-of-authorisation screen from its
 * tile. It checks that the screen is filled with the signed-in company's details and that
 * submitting stays off until a picture is picked. It then checks that a picture from the gallery
 * is uploaded and shown, and that submitting stores the upload's address on the fake server. Each
 * test gets a fresh AppDriver in setUp and stops it in tearDown, so no app or server state carries
 * over between tests.
 */
package com.jaldevo.zqtcompany.ui.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.app.auth.UpdateLoaActivity;
import com.jaldevo.zqtcompany.ui.main.MainScreens;
import com.jaldevo.zqtcompany.ui.main.UserMainActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class UpdateLoaTest {

    /**
     * Holds the app under test and its fake server, whose state the final assertions read.
     */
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
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * screen has no such id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theLetterTileShowsUploadsAndSubmitsTheLetter() throws Exception {
        UserMainActivity main = MainScreens.signIn(app);
        main.findViewById(R.id.main_tab_app).performClick();
        // Lets the tab switch's queued work run before the tiles of the shown tab are searched.
        app.idle();
        MainScreens.tap(app, MainScreens.shownTab(main).getView(), "授权书");
        Activity loa = app.follow(main);
        assertTrue(loa instanceof UpdateLoaActivity);
        assertEquals("示例科技有限公司", text(loa, R.id.auth_tv_org));
        assertEquals("新区管委会", text(loa, R.id.auth_tv_choose));
        assertEquals("91320000MA0000001X", text(loa, R.id.auth_tv_code));
        assertEquals("张三", text(loa, R.id.auth_tv_person));
        // With no letter picked yet, the submit button must stay disabled.
        assertFalse(loa.findViewById(R.id.auth_tv_submit).isEnabled());

        // Pick the letter from the gallery: it is uploaded and shown.
        shadowOf(app.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the storage permission granted above, tapping the letter frame opens the menu of
        // picture sources.
        loa.findViewById(R.id.auth_fl_book).performClick();
        app.idle();
        MainScreens.text(AppDriver.dialogView(R.id.base_menu_items), "从手机相册选择").performClick();
        app.idle();
        // The gallery intent the screen started; the picked result must be delivered against this
        // same intent.
        Intent pick = MainScreens.nextStarted(app, loa);
        // A few bytes in a temp .jpg stand for the picked picture; only its path is handed to the
        // screen.
        File image = File.createTempFile("letter", ".jpg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        LocalMedia media = new LocalMedia();
        // Only the cut path is set, so that is the one path the screen has to upload from.
        media.setCutPath(image.getPath());
        shadowOf(loa).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        app.idle();
        // After the result is idled through, the upload has finished, the preview is visible and
        // submitting is allowed.
        assertEquals(View.VISIBLE, loa.findViewById(R.id.auth_iv_book).getVisibility());
        assertTrue(loa.findViewById(R.id.auth_tv_submit).isEnabled());

        loa.findViewById(R.id.auth_tv_submit).performClick();
        app.idle();
        // A successful submit closes the screen.
        assertTrue(loa.isFinishing());
        // The first stored letter must carry exactly the URL the server recorded for the first
        // upload, which ties the submission to the picked file.
        String url = app.server.state.getAsJsonObject("main").getAsJsonArray("loas").get(0).getAsJsonObject()
                .get("loa").getAsString();
        assertEquals(app.server.list("uploads").get(0).getAsJsonObject().get("url").getAsString(), url);
    }
}
