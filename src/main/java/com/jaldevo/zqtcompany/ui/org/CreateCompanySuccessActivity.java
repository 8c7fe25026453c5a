/*
 * Shows the new company's name, code, password and phone from the CreateCompBean passed in the
 * "data" extra. With fromWhere "MANAGE_ENTERPRISE_CREATE" the button reads 我知道了 and only closes
 * the screen; otherwise it stores IS_MASTER_ADMIN as "2", opens JoinOrgActivity and closes. The
 * back key is ignored, so this button is the only exit.
 */
package com.jaldevo.zqtcompany.ui.org;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.org.bean.CreateCompBean;

public class CreateCompanySuccessActivity extends BaseActivity{
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private TextView tvSubmit;
    String fromWhere;

    private TextView tvComName;
    private TextView tvComCode;
    private TextView tvComPwd;
    private TextView tvComTel;
    CreateCompBean createCompBean;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null){
            fromWhere = getIntent().getStringExtra("fromWhere");
        }
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("创建企业");
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        // Must be read before initView, which fills the text views from it; if the extra is
        // missing the bean is null and the views stay as laid out.
        createCompBean = (CreateCompBean) getIntent().getSerializableExtra("data");
        initView();
        initListener();

        // Runs after initView so tvSubmit is already bound.
        if (TextUtils.equals(fromWhere, "MANAGE_ENTERPRISE_CREATE")){
            tvSubmit.setText("我知道了");
        }
    }

    private void initListener(){
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any fromWhere other than "MANAGE_ENTERPRISE_CREATE", including null, takes this
                // path.
                if (!TextUtils.equals(fromWhere, "MANAGE_ENTERPRISE_CREATE")) {
                    AppSPManager.saveValue("IS_MASTER_ADMIN", "2");//设置权限
                    startActivity(new Intent(mContext, JoinOrgActivity.class));
                }
                finish();
            }
        });
    }

    private void initView() {
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvComName = (TextView) findViewById(R.id.tv_com_name);
        tvComCode = (TextView) findViewById(R.id.tv_com_code);
        tvComPwd = (TextView) findViewById(R.id.tv_com_pwd);
        tvComTel = (TextView) findViewById(R.id.tv_com_tel);

        if (createCompBean != null) {
            tvComTel.setText(createCompBean.phone);
            tvComPwd.setText(createCompBean.password);
            tvComCode.setText(createCompBean.code);
            tvComName.setText(createCompBean.comName);
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public int layoutID() {
        return R.layout.activity_create_company_success;
    }
}
