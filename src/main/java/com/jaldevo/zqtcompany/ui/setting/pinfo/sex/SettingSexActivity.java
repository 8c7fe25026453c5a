/*
 * Lets the current user pick a sex from two rows, each marked by its own check image, and submits
 * the choice through PerInfoPresenter. Two fields carry the choice and are always changed
 * together: sex holds the display label that is returned to the caller, and sexVal holds the code
 * that is sent in the PerInfoBody. The "sex" extra sets the starting state, and the row handlers
 * change it. After updatePerInfoSuccess, the label goes back as "data" with RESULT_OK.
 */
package com.jaldevo.zqtcompany.ui.setting.pinfo.sex;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.setting.pinfo.PerInfoBody;
import com.jaldevo.zqtcompany.ui.setting.pinfo.PerInfoContract;
import com.jaldevo.zqtcompany.ui.setting.pinfo.PerInfoPresenter;

import java.util.List;

public class SettingSexActivity extends BaseActivity implements PerInfoContract.View {

    private boolean isBackRefresh = false;
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private TextView finishBtn;
    private RelativeLayout femaleBtn;
    private RelativeLayout maleBtn;
    private ImageView femaleImg;
    private ImageView maleImg;
    /**
     * Starts as male, with label "男" and code "1"; female is "女" with code "0". Change a label and
     * its code together or they will disagree.
     */
    private String sex = "男";
    private String sexVal = "1";
    PerInfoPresenter presenter = new PerInfoPresenter();

    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingSexActivity.this.finish();
            }
        });

        femaleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing one check image and hiding the other keeps a single row marked at a
                // time.
                femaleImg.setVisibility(View.VISIBLE);
                maleImg.setVisibility(View.GONE);
                sex = "女";
                sexVal = "0";
            }
        });

        maleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maleImg.setVisibility(View.VISIBLE);
                femaleImg.setVisibility(View.GONE);
                sex = "男";
                sexVal = "1";
            }
        });

        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sex and userId are set on the body for this update.
                PerInfoBody perInfoBody = new PerInfoBody();
                perInfoBody.setSex(sexVal);
                perInfoBody.setUserId(CurrentUser.getCurrentUser().getUserDetails().getUserId());
                presenter.updatePerinfo(perInfoBody);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);
        finishBtn = (TextView) findViewById(R.id.common_toolbar_finish);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        finishBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        finishBtn.setTextColor(getResources().getColor(R.color.color_488df9));
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        finishBtn.setText("完成");
        toolbarTitleTextView.setText("选择性别");
        femaleImg = (ImageView) findViewById(R.id.iv2);
        maleImg = (ImageView) findViewById(R.id.iv1);
        femaleBtn = (RelativeLayout) findViewById(R.id.activity_setting_sex_female_btn);
        maleBtn = (RelativeLayout) findViewById(R.id.activity_setting_sex_male_btn);
        // Only "女" switches to the female state. Any other value keeps the male defaults from the
        // field initialisers.
        String defaultSex = getIntent().getStringExtra("sex");
        if (defaultSex.equals("女")) {
            femaleImg.setVisibility(View.VISIBLE);
            maleImg.setVisibility(View.GONE);
            sex = "女";
            sexVal = "0";
        }
        setListener();
    }


    @Override
    public int layoutID() {
        return R.layout.setting_sex_act;
    }

    @Override
    public void onAutoLogin() {

    }


    @Override
    public void register() {
        presenter.attachView(this);
    }

    @Override
    public void unRegister() {
        presenter.detachView();
    }

    @Override
    public void sendAvatorPicSuccess(List<String> paths) {

    }

    @Override
    public void updatePerInfoSuccess() {
        Intent intent = new Intent();
        // Returns the display label, not the numeric code that was sent.
        intent.putExtra("data", sex);
        setResult(RESULT_OK, intent);
        finish();
    }
}
