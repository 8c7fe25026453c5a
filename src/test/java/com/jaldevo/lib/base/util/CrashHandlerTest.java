/*
 * Crashes real background threads and checks both halves of CrashHandler: the trace file under
 * external storage, written only when the card is mounted, and the hand-off to the handler that
 * was default before it. The JVM-wide default handler is saved in setUp and restored in tearDown,
 * because the Application replaces it for every later test in the same JVM.
 */
package com.jaldevo.lib.base.util;

import android.os.Environment;

import com.jaldevo.lib.base.update.SdCard;
import com.jaldevo.zqtcompany.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The crash handler the Application installs: a trace file on the SD card, then the system's own handling. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    private AppDriver app;
    private Thread.UncaughtExceptionHandler before;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        before = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(before);
        app.stop();
    }

    @Test
    public void crashWritesTheTraceThenReachesTheSystemHandler() throws Exception {
        app.launch();
        // Launching the app installs the handler as the JVM default.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // Android's own handler is in place when the Application starts; all tests share one JVM, so the test puts a
        // stand-in for it back and lets the handler take over from it as the Application did.
        List<Throwable> system = new ArrayList<>();
        // Set before the second init, so this lambda becomes the handler CrashHandler passes
        // crashes on to, and every crash lands in system.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> system.add(e));
        CrashHandler.getInstance().init(app.app);

        File trace = new File(Environment.getExternalStorageDirectory(), "crashHandler/com.jaldevo.zqtcompany.yxqyd.trace");
        // With the card removed, no trace file is written, yet the crash still reaches the
        // previous handler as system.get(0).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        crash(new IllegalStateException("no card"));
        assertFalse(trace.exists());
        assertEquals("no card", system.get(0).getMessage());

        SdCard.mount();
        crash(new IllegalStateException("boom"));
        String text = new String(Files.readAllBytes(trace.toPath()), StandardCharsets.UTF_8);
        // The trace holds an app version line, an OS version line and the exception's own toString
        // line.
        assertTrue(text, text.contains("App Version: 1.0.0_1") && text.contains("OS Version: ")
                && text.contains("java.lang.IllegalStateException: boom"));
        assertEquals("boom", system.get(1).getMessage());
    }

    /**
     * The exception escapes run() on a new thread, so the JVM hands it to the default handler on
     * that thread; join returns only after that handler has finished.
     */
    private static void crash(RuntimeException e) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw e;
        });
        thread.start();
        thread.join();
    }
}
