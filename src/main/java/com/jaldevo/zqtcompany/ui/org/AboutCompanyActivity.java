/*
 * Shows the screen for a signed-in account that has no linked enterprise, greeting the person by
 * the "personName" extra and offering to create an enterprise, join one, view past applications or
 * log out. Logging out runs in two steps: exitPage confirms, shows progress and calls
 * SystemSettingViewModel.getDetail(), and the observer registered in onCreate reacts to the
 * LiveData result. That result clears the current user and restarts the task at UserLoginActivity.
 * The hardware Back key is swallowed, so this screen is left only through those actions.
 */
package com.jaldevo.zqtcompany.ui.org;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.service.web.Resource;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.StatusBarUtils;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;
import com.jaldevo.zqtcompany.ui.login.account.SetAccountInfoActivity;
import com.jaldevo.zqtcompany.ui.setting.system.SystemSettingViewModel;

public class AboutCompanyActivity extends BaseActivity {
    private ImageView backImg;
    private TextView reqListTv;
    private TextView exitTv;
    private TextView aboutInfoTv;
    private String info = "，您当前账号没有关联企业，您可以选择";
    private Button createOrgBtn;
    private Button joinOrgBtn;
    /**
     * Taken from the "personName" extra and may become null when the extra is absent; it is also
     * forwarded unchanged to JoinCompanyActivity.
     */
    private String name = "";
    private boolean isAutoLogin = false;
    private LinearLayout allLayout;
    private SystemSettingViewModel systemSettingViewModel;

    @Override
    public int layoutID() {
        return R.layout.about_company;
    }

    /**
     * Builds a confirmation dialog from the custom alert_dialog layout rather than the stock
     * AlertDialog buttons, so both actions are wired to the layout's own TextViews.
     */
    private void exitPage() {
        View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog, null);
        final AlertDialog builder = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        TextView tv = (TextView) view.findViewById(R.id.tv_msg);
        TextView btLeft = (TextView) view.findViewById(R.id.bt_left);
        TextView btRight = (TextView) view.findViewById(R.id.bt_right);
        tv.setText("退出登录？");

        btLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        btRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the progress indicator appears; the indicator is
                // cleared in the observer set up by observe(), not here.
                builder.dismiss();
                showProgress();
                systemSettingViewModel.getDetail();
            }
        });

        builder.show();
    }

    private void initListener() {

        reqListTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AboutCompanyActivity.this, ApplyListActivity.class);
                startActivity(intent);
            }
        });
        exitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
        createOrgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AboutCompanyActivity.this, CreateCompanyActivity.class);
                startActivity(intent);
            }
        });
        joinOrgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AboutCompanyActivity.this, JoinCompanyActivity.class);
                // Passes the same name that is shown in the greeting, which may be null.
                intent.putExtra("name", name);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.with(this).init();
        backImg = findViewById(R.id.about_back);
        reqListTv = findViewById(R.id.about_req_list);
        exitTv = findViewById(R.id.about_exit);
        aboutInfoTv = findViewById(R.id.about_info_tv);
        joinOrgBtn = findViewById(R.id.about_join_company);
        createOrgBtn = findViewById(R.id.about_create_company);
        allLayout = findViewById(R.id.activity_about_company_layout);

        // Pads the root layout by the status bar height so the content starts below the status
        // bar.
        allLayout.setPadding(0, CommonUtils.getStatusBarHeight(), 0, 0);

        // The observer must be attached before initListener wires the logout button, so a
        // getDetail() result always has a receiver.
        systemSettingViewModel = ViewModelProviders.of(this).get(SystemSettingViewModel.class);
        observe();
        Intent intent = getIntent();
        if (intent != null) {
            name = intent.getStringExtra("personName");
            isAutoLogin = intent.getBooleanExtra(SetAccountInfoActivity.IS_AUTO_LOGIN, false);
        }
        // With name "Li" the text becomes "Li" followed by info. With a null or empty name,
        // info.substring(1) drops the leading comma so the sentence does not start with
        // punctuation.
        if (!TextUtils.isEmpty(name)) {
            StringBuilder infoBuilder = new StringBuilder(name).append(info);
            aboutInfoTv.setText(infoBuilder.toString());
        } else {
            aboutInfoTv.setText(info.substring(1));
        }
        initListener();
    }

    private void observe() {
        // Any emitted Resource takes the same path: progress hidden, user removed, login opened.
        // The outcome of getDetail() does not change whether the user is logged out.
        systemSettingViewModel.getMutableLiveData().observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(@Nullable Resource<String> loginResource) {
                dismissProgress();
                CurrentUser.getCurrentUser().removeCurrentUser();
                Intent intent = new Intent();
                // NEW_TASK together with CLEAR_TASK discards the whole back stack, so Back on the
                // login screen cannot return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(AboutCompanyActivity.this, UserLoginActivity.class);
                startActivity(intent);
                finish();

                switch (loginResource.getStatus()) {
                    case 3:
                        break;
                    case 2:
                        break;
                    case 1:
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the user cannot leave with that key. All other keys
        // fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
