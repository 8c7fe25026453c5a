/*
 * Lets the user edit an email address and send it to the personal-info presenter. onCreate sets up
 * the toolbar, fills the field from the "value" extra and then attaches the click handlers. The
 * finish button checks any non-empty input against matchEmail and sends a PerInfoBody holding only
 * the email. When the presenter reports success, the typed text goes back as the "data" extra with
 * RESULT_OK and the screen closes. onAutoLogin drops the current user and restarts at the login
 * screen.
 */
package com.jaldevo.zqtcompany.ui.setting.pinfo.email;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;
import com.jaldevo.zqtcompany.ui.setting.pinfo.PerInfoBody;
import com.jaldevo.zqtcompany.ui.setting.pinfo.PerInfoContract;
import com.jaldevo.zqtcompany.ui.setting.pinfo.PerInfoPresenter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailActivity extends BaseActivity implements PerInfoContract.View {
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private TextView finishBtn;
    private TextView cancel;
    /**
     * Attached in register and detached in unRegister, so the presenter calls back into this view
     * only between those two calls.
     */
    PerInfoPresenter emailPresenter = new PerInfoPresenter();
    private EditText emailEditText;

    @Override
    public int layoutID() {
        return R.layout.setting_pinfo_email_act;
    }

    @Override
    public void register() {
        emailPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        emailPresenter.detachView();
    }

    @Override
    public void onAutoLogin() {
        CurrentUser.getCurrentUser().removeCurrentUser();
        Intent intent = new Intent();
        // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing back after login
        // cannot return to this settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, UserLoginActivity.class);
        startActivity(intent);
        finish();
    }
    @Override   // 更新个人信息成功返回
    public void updatePerInfoSuccess() {
        Intent intent = new Intent();
        // The text is read when the response arrives, not when the button was tapped, so any edit
        // made while waiting is what gets returned.
        intent.putExtra("data",emailEditText.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override   // 上传图片成功返回
    public void sendAvatorPicSuccess(List<String> list) {}

    private boolean matchEmail(String email){
        String regex = "^[0-9A-Za-z][\\.\\-_0-9A-Za-z]*@[0-9A-Za-z][\\-0-9A-Za-z]*(?:\\.[0-9A-Za-z][\\-0-9A-Za-z]*)+$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        // matches() tests the whole string, so trailing text after a valid address also fails.
        if (m.matches())
            return true;
        else
            return false;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);
        finishBtn = findViewById(R.id.common_toolbar_finish);
        finishBtn.setVisibility(View.VISIBLE);
        finishBtn.setText("完成");
        finishBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        finishBtn.setTextColor(getResources().getColor(R.color.color_488df9));
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("设置邮箱");
        emailEditText = findViewById(R.id.activity_setting_email_et);

        String value = getIntent().getStringExtra("value");

        if(!StringUtils.isEmpty(value)){
            emailEditText.setText(value);
        }

        setListener();
    }

    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailEditText.getText().toString();
                // An empty field skips validation and is sent as an empty email, which lets the
                // user clear the address.
                if(!StringUtils.isEmpty(email) && !matchEmail(email)){
                    ToastUtil.showCenterToast(R.string.email_error);
                    return;
                }
                PerInfoBody perInfoBody = new PerInfoBody();
                perInfoBody.setEmail(email);
                // The reply arrives through updatePerInfoSuccess or onAutoLogin.
                emailPresenter.updatePerinfo(perInfoBody);
            }
        });
    }
}
