/*
 * Stand-in for the Tencent X5 web SDK (a browser engine, not rebuilt): its set-up. There is no X5 core to fetch
 * or load: every web view is the system one (android.webkit), so set-up downloads nothing, contacts no host and
 * reports at once that the view is ready without an X5 core.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.Map;

public class QbSdk {

    /** Told when the engine's set-up has finished. */
    public interface PreInitCallback {
        void onCoreInitFinished();

        /** @param isX5Core whether the X5 core runs the web views (never here: the system web view does) */
        void onViewInitFinished(boolean isX5Core);
    }

    private QbSdk() {
    }

    /** Whether the X5 core may be downloaded over mobile data: nothing is ever downloaded here. */
    public static void setDownloadWithoutWifi(boolean allowed) {
    }

    /**
     * Both callbacks run at once on the caller's thread, before this returns, while the SDK
     * reports them later after its background set-up.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    /** Settings of the X5 core's loading; there is no X5 core here. */
    public static void initTbsSettings(Map<String, Object> settings) {
    }
}
