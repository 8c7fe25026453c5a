/*
 * Test helper that makes Robolectric's storage look mounted, with the public folders under the
 * external root. It also empties FileProvider's static path cache so that URIs are built from the
 * current test's folders. mount clears that cache itself; tests that map files call
 * forgetProviderFolders again in tearDown.
 */
package com.jaldevo.lib.base.update;

import android.os.Environment;

import androidx.core.content.FileProvider;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Storage as on a device: external storage mounted, the public folders (Download, ...) inside it. Robolectric keeps
 * them in two unrelated temporary folders and makes new ones for each test, while FileProvider caches the folders it
 * maps for the whole run: a test that maps files drops that cache before and after.
 */
public final class SdCard {

    private SdCard() {
    }

    public static void mount() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        forgetProviderFolders();
    }

    public static void forgetProviderFolders() throws Exception {
        // sCache is a private static map, reachable only by reflection; getDeclaredField throws
        // NoSuchFieldException if FileProvider has no such field.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
