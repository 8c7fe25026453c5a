/*
 * Shows a static contact screen. onCreate looks up the shared toolbar views and hides the divider
 * line under the toolbar. It installs the toolbar as the action bar with its built-in title turned
 * off, so only the custom title text shows, and the back arrow closes the activity.
 */
package com.jaldevo.zqtcompany.ui.setting.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.zqtcompany.R;

public class ContactUsActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView toolbarTitleTextView;

    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public int layoutID() {
        return R.layout.setting_contact_us_atc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        View singleLine = (View) findViewById(R.id.common_single_line);
        //设置标题
        singleLine.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        // The built-in action bar title is switched off so it does not show next to the custom
        // title view filled in on the next line.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("联系我们");
        setListener();

    }
}
