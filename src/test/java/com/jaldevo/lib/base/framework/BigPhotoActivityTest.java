/*
 * Signs in, uploads a 320 by 200 PNG to the fake file service over real HTTP, then starts
 * BigPhotoActivity with the stored picture's URL as a web page would. It waits for PhotoView to
 * get a drawable and checks the picture's shape and that the server saw the GET for it. It then
 * expects the toolbar's back button to finish the screen.
 */
package com.jaldevo.lib.base.framework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jaldevo.lib.base.R;
import com.jaldevo.lib.base.util.image.photoview.PhotoView;
import com.jaldevo.zqtcompany.AppDriver;
import com.jaldevo.zqtcompany.ui.login.LoginSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The full-screen picture a web page opens (its bigPhoto call). */
@RunWith(RobolectricTestRunner.class)
public class BigPhotoActivityTest {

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
    public void webPageShowsAStoredPictureFullScreen() throws Exception {
        Activity main = LoginSteps.signIn(app, LoginSteps.signInScreen(app), "13800000001", "Abc12345");
        // A picture the file service holds (320x200), uploaded before.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB), "png", png);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "photo.png",
                RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build();
        // Posts a multipart form with the picture under "file"; try-with-resources closes the
        // response.
        try (Response rsp = new OkHttpClient().newCall(new Request.Builder()
                .url(app.server.url() + "/tng-boot/md/efs/v3/common/efs/upload").post(body).build()).execute()) {
            assertEquals(200, rsp.code());
        }
        // The server's "uploads" list gives the URL it serves the picture from.
        String url = app.server.list("uploads").get(0).getAsJsonObject().get("url").getAsString();

        // As the web page's bigPhoto call does.
        main.startActivity(new Intent(main, BigPhotoActivity.class).putExtra("url", url));
        Activity photo = app.follow(main);
        assertTrue(photo.getClass().getName(), photo instanceof BigPhotoActivity);
        assertEquals("图片详情", ((TextView) photo.findViewById(R.id.common_toolbar_title)).getText().toString());
        PhotoView view = photo.findViewById(R.id.iv);
        // The picture loads asynchronously, so the loop idles up to 20 times and stops as soon as
        // a drawable is set.
        for (int i = 0; i < 20 && view.getDrawable() == null; i++) {
            app.idle();
        }
        Drawable shown = view.getDrawable();
        assertNotNull(shown);
        // Only the aspect ratio is compared: 320 / 200 = 1.6, within 0.01, so a scaled drawable
        // still passes.
        assertEquals(320 / 200.0, shown.getIntrinsicWidth() / (double) shown.getIntrinsicHeight(), 0.01);
        // The server records paths, so the base URL is cut off the picture's URL before the
        // lookup.
        assertTrue(app.server.seen.contains("GET " + url.substring(app.server.url().length())));

        Toolbar toolbar = photo.findViewById(R.id.common_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Every ImageButton child of the toolbar, such as its navigation button, is clicked;
            // afterwards the activity must be finishing.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(photo.isFinishing());
    }
}
