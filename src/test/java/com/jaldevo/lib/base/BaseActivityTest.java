/*
 * Drives the app's first screen with call permission granted, opens the contact-us dialog from the
 * frame's button and taps the phone number twice. A cancelled confirmation must start nothing, and
 * a confirmed one must start a call intent for exactly that number.
 */
package com.jaldevo.lib.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jaldevo.zqtcompany.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The frame every screen gets: the contact-us button asks before it calls the number it shows. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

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
    public void contactUsCallsTheNumberOnlyAfterTheUserConfirms() throws Exception {
        shadowOf(app.app).grantPermissions(Manifest.permission.CALL_PHONE);
        app.launch();
        Activity screen = app.launch();
        screen.findViewById(R.id.iv_button).performClick();
        app.idle();
        TextView phone = (TextView) AppDriver.dialogView(R.id.tv_callphone);
        // The expected number is the shown text with spaces trimmed and dashes dropped, so a shown
        // "400-800-1234" is expected in the intent as "tel:4008001234".
        String number = phone.getText().toString().trim().replace("-", "");
        phone.performClick();
        app.idle();

        AppDriver.dialogView(R.id.panter_dialog_negative).performClick();
        app.idle();
        // After the negative button nothing may have been started; tapping the number again
        // reopens the confirmation.
        assertNull(shadowOf(screen).getNextStartedActivity());

        phone.performClick();
        app.idle();
        AppDriver.dialogView(R.id.panter_dialog_positive).performClick();
        app.idle();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }
}
