/*
 * Shows a screen offering two ways to link the user to an enterprise, creating one or joining one,
 * plus a toolbar button that opens a list of applications. Each choice builds an explicit Intent
 * that names its target activity by a class-name string, so the target is resolved only at run
 * time. Each Intent also carries a "fromWhere" extra that tells the target which flow started it.
 * onCreate sets up the toolbar, then initView finds the two buttons, and only after that can
 * initListener attach handlers to them.
 */
package com.jaldevo.contact.company.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.jaldevo.contact.company.R;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.user.CurrentUser;

public class RelatedBusinessActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    /**
     * Sent as the "fromWhere" extra by both the create button and the application-list button; the
     * join button sends its own literal value instead.
     */
    public static final String MANAGE_ENTERPRISE_CREATE = "MANAGE_ENTERPRISE_CREATE";
    private TextView tvRight;

    private TextView tvCreate;
    private TextView tvJoin;

    @Override
    public int layoutID() {
        return R.layout.activity_related_business;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = findViewById(R.id.common_toolbar);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        setSupportActionBar(toolbar);
        // Hides the action bar's built-in title so that only the custom title TextView set below
        // is shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("关联企业");

        tvRight = findViewById(R.id.toolbar_right_btn_save);
        tvRight.setText("申请列表");
        tvRight.setVisibility(View.VISIBLE);
        findViewById(R.id.common_single_line).setVisibility(View.GONE);

        // Order matters: initListener calls setOnClickListener on tvCreate and tvJoin, which stay
        // null until initView has looked them up.
        initView();
        initListener();
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("fromWhere",MANAGE_ENTERPRISE_CREATE);
                // Because the target is given as a string, a wrong class name is not caught at
                // build time and fails only when startActivity runs.
                intent.setClassName(mContext,"com.jaldevo.zqtcompany.ui.org.ApplyListActivity");
                startActivity(intent);
            }
        });

        tvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("fromWhere",MANAGE_ENTERPRISE_CREATE);
                intent.setClassName(mContext,"com.jaldevo.zqtcompany.ui.org.CreateCompanyActivity");
                startActivity(intent);
            }
        });

        tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("fromWhere","MANAGE_ENTERPRISE_JOIN");
                // Sends the current user's real name along with the join flow; this throws if
                // CurrentUser.getCurrentUser() returns null.
                intent.putExtra("name", CurrentUser.getCurrentUser().getRealName());
                intent.setClassName(mContext,"com.jaldevo.zqtcompany.ui.org.JoinCompanyActivity");
                startActivity(intent);
            }
        });
    }

    private void initView() {
        tvCreate = findViewById(R.id.tv_create);
        tvJoin = findViewById(R.id.tv_join);
    }

    @Override
    public void register() {
    }

    @Override
    public void unRegister() {
    }
}
