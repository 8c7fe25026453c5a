/*
 * Launches the app twice through AppDriver, then dumps the screen the second launch ends on. The
 * visible view tree goes to standard output, and the drawn window goes to a PNG file. The driver
 * is stopped in finally, so activities and the server are torn down even when a launch fails.
 * print walks the tree depth first, indenting two spaces per level.
 */
package com.jaldevo.zqtcompany.start;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.jaldevo.zqtcompany.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;



/**
 * The start (not a unit test: its name matches no surefire pattern): starts the stand-in server, points the app at
 * it, boots the Application and the manifest's launcher activity (twice: the first launch shows the guide pages),
 * prints the screen's view tree and writes target/start/launcher.png. Run by StartApp (mvn -Pstart test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver();
        try {
            System.out.println("[start] application " + app.app.getClass().getName() + ", server " + app.server.url());
            Activity first = app.launch();
            System.out.println("[start] first launch shows " + first.getClass().getName());
            // the first launch shows the guide pages; the next launch shows what a returning user sees
            Activity activity = app.launch();
            View decor = activity.getWindow().getDecorView();
            print(decor, 0);
            // The decor view is already laid out by the visible activity, so its size sets the
            // bitmap's; with the 360 by 640 dp qualifier at xhdpi's factor of 2, that is 720 by
            // 1280 pixels.
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bmp));
            File out = new File("target/start/launcher.png");
            // mkdirs creates target/start when it is missing; its result is not checked, so a
            // failure surfaces as an exception from the stream.
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("[start] " + activity.getClass().getName() + " shown; screenshot " + out.getAbsolutePath());
        } finally {
            app.stop();
        }
    }

    private static void print(View view, int depth) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // At depth 2, a TextView with id title and text Hi prints as four spaces, then TextView
        // #title "Hi".
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName gives the id's bare name; an id with no resource entry
                // throws NotFoundException and is printed without a name.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
                // a view id made at run time
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}
