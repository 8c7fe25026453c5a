/*
 * Stand-in for the Umeng share SDK (a sharing service, not served by the registry): the SDK's
 * entry point. No platform client (WeChat, QQ, ...) is ever started here, so no activity result
 * belongs to one and nothing is held that needs releasing.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.utils.ContextUtil;

public class UMShareAPI {

    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        ContextUtil.setContext(context);
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /** Hands a result on to the platform client that asked for it; none was started here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Releases the platform clients; none was started here. */
    public void release() {
    }
}
