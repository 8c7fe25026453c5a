/*
 * Shows one image full screen in a zoomable PhotoView, loaded by Glide from the "url" string extra
 * of the starting intent, under a toolbar whose back arrow finishes the activity. When that extra
 * is missing or empty, no load is started and the view stays blank.
 */
package com.jaldevo.lib.base.framework;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.R;
import com.jaldevo.lib.base.util.image.photoview.PhotoView;

public class BigPhotoActivity extends BaseActivity {
    @Override
    public int layoutID() {
        return R.layout.activity_big_photo;
    }
    PhotoView iv;

    private Toolbar toolbar;
    private TextView toolbarTitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iv = findViewById(R.id.iv);
        toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);
        toolbarTitleTextView.setText("图片详情");
        setSupportActionBar(toolbar);
        // Hides the action bar's own title so only the custom title text view shows; it must come
        // after setSupportActionBar, which is what makes getSupportActionBar return this toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            // Empty options keep Glide's defaults; Glide.with(this) ties the load to this
            // activity's lifecycle.
            RequestOptions requestOptions = new RequestOptions();
            Glide.with(this)
                    .load(url)
                    .apply(requestOptions)
                    .into(iv);
        }

    }


}
