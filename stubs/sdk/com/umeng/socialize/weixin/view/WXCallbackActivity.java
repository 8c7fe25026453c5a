/*
 * Stand-in for the Umeng share SDK's WeChat callback screen (a sharing service, not served by the
 * registry). WeChat opens it to hand back a share or sign-in result; there is no WeChat client
 * here, so it has nothing to hand on and closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
