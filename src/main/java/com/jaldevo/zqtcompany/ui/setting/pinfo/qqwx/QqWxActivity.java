/*
 * Edits one contact field of the current user's profile, chosen by the "type" extra ("qq" or "wx")
 * and prefilled from the "value" extra. Tapping the toolbar finish button packs the typed text and
 * the current user's id into a PerInfoBody and sends it through PerInfoPresenter. When the
 * presenter reports success through updatePerInfoSuccess, the text goes back to the caller as the
 * "data" extra with RESULT_OK and the screen closes. register and unRegister attach and detach the
 * presenter so that its callbacks reach this view.
 */
package com.jaldevo.zqtcompany.ui.setting.pinfo.qqwx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;
import com.jaldevo.zqtcompany.ui.setting.pinfo.PerInfoBody;
import com.jaldevo.zqtcompany.ui.setting.pinfo.PerInfoContract;
import com.jaldevo.zqtcompany.ui.setting.pinfo.PerInfoPresenter;

import java.util.List;

public class QqWxActivity extends BaseActivity implements PerInfoContract.View{

    private EditText emailEditText;

    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private TextView finishBtn;
    private TextView cancel;
    PerInfoPresenter presenter  = new PerInfoPresenter();
    /**
     * Decides which profile field is edited. onCreate sets it from the "type" extra, and the
     * finish handler reads it; any value other than "qq" or "wx" sends nothing.
     */
    private String type = "";

    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QqWxActivity.this.finish();
            }
        });

        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent exactly as typed, so clearing the box submits an empty string
                // for the field.
                String content = emailEditText.getText().toString();
                switch (type) {
                    case "qq":
                        if(content != null) {
                            PerInfoBody perInfoBody = new PerInfoBody();
                            perInfoBody.setQq(content);
                            // The user id comes from CurrentUser, so the body names whose profile
                            // the presenter updates.
                            perInfoBody.setUserId(CurrentUser.getCurrentUser().getUserDetails().getUserId());
                            presenter.updatePerinfo(perInfoBody);
                        }
                        break;
                    case "wx" :
                        if(content != null) {
                            PerInfoBody perInfoBody = new PerInfoBody();
                            perInfoBody.setWeixin(content);
                            perInfoBody.setUserId(CurrentUser.getCurrentUser().getUserDetails().getUserId());
                            presenter.updatePerinfo(perInfoBody);
                        }
                        break;
                    default:
                        break;

                }
            }
        });
    }


    @Override
    public int layoutID() {
        return R.layout.activity_qq_wx;
    }


    @Override
    public void onAutoLogin() {
        CurrentUser.getCurrentUser().removeCurrentUser();
        Intent intent = new Intent();
        // NEW_TASK together with CLEAR_TASK wipes the back stack, which leaves the login screen as
        // the only activity after the stored user is removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, UserLoginActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);
        finishBtn = (TextView) findViewById(R.id.common_toolbar_finish);
        finishBtn.setVisibility(View.VISIBLE);
        finishBtn.setText("完成");
        finishBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        finishBtn.setTextColor(getResources().getColor(R.color.color_488df9));
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        emailEditText = (EditText) findViewById(R.id.activity_setting_email_et);
        // "value" is the field's current value. When it is empty, a hint is shown; otherwise the
        // box is prefilled with it.
        String tempContent = getIntent().getStringExtra("value");
        type = getIntent().getStringExtra("type");
        // Any type other than "qq" gets the "wx" title and hint.
        if (type.equals("qq")) {
            toolbarTitleTextView.setText("设置QQ号");
            if(TextUtils.isEmpty(tempContent)) {
                emailEditText.setHint("请输入QQ号");
            }
        } else {
            toolbarTitleTextView.setText("设置微信号");
            if(TextUtils.isEmpty(tempContent)) {
                emailEditText.setHint("请输入微信号");
            }
        }
        if (!StringUtils.isEmpty(tempContent)) {
            emailEditText.setText(tempContent);
        }
        setListener();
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
        // The caller receives the EditText content as it stands, not a value echoed back by the
        // presenter.
        intent.putExtra("data", emailEditText.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }
}
