/*
 * Hosts AppSettingMainFragment in the fl_content container, and closes itself on the back key
 * instead of popping a back stack.
 */
package com.jaldevo.zqtcompany.ui.app;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.app.setting.AppSettingMainFragment;

public class AppActivity extends BaseActivity {

    AppSettingMainFragment appMainFragment = new AppSettingMainFragment();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // tagged TAG_APP, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, appMainFragment,"TAG_APP")
                    .show(appMainFragment).commitAllowingStateLoss();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key event is consumed, but only the first press finishes; auto-repeat events
        // do nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public int layoutID() {
        return R.layout.activity_app;
    }


}
