/*
 * Stand-in for the Umeng share SDK (a sharing service, not served by the registry): the
 * application context the SDK keeps. ShareAction and UMShareAPI hand it the contexts they are
 * given, and it keeps their application context. A process has one application, so the running
 * application is the same context; it is asked first, so a context kept from an earlier
 * application (as in successive test runs) is never returned.
 */
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {

    private static Context sContext;

    private ContextUtil() {
    }

    public static Context getContext() {
        Context app = currentApplication();
        return app != null ? app : sContext;
    }

    /** Keeps the application context of the given context. */
    public static void setContext(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
        }
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
