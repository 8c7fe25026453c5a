/*
 * Shows a help screen: a toolbar with a back icon and a fixed title, above a JSWebView that
 * displays an image packaged with the app. Tapping the navigation icon finishes the activity.
 */
package com.jaldevo.zqtcompany.ui.setting;

import android.os.Bundle;
import android.view.View;
import com.tencent.smtt.sdk.WebSettings;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.container.webview.JSWebView;
import com.jaldevo.zqtcompany.R;

public class SettingHelperActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    JSWebView jsWebView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.toolbar = (Toolbar)this.findViewById(R.id.common_toolbar);
        this.toolbarTitleTextView = (TextView) this.findViewById(R.id.common_toolbar_title);
        this.toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        setSupportActionBar(toolbar);
        // The action bar's own title is hidden because the title text is set on the toolbar's
        // separate TextView instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("帮助中心");
        jsWebView = findViewById(R.id.setting_helper_web);
        WebSettings webSettings = jsWebView.getSettings();
        // Pinch zoom works through the built-in controls, but the on-screen zoom buttons stay
        // hidden. Wide viewport plus overview mode let the page, here a single image, start scaled
        // to fit the screen width.
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        jsWebView.loadUrl("file:///android_res/mipmap/ic_helper_center.png");
        // 返回事件设置
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public int layoutID() {
        return R.layout.setting_helper_atc;
    }
}
