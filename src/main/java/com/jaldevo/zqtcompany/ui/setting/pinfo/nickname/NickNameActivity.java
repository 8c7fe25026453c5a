/*
 * Lets the user edit their real name and send it to the personal-info presenter. onCreate fills
 * the field from the "nickName" extra, and the finish button refuses empty input. Otherwise it
 * sends a PerInfoBody holding only the realname. On success the cached CurrentUser real name is
 * updated and the text goes back as the "data" extra with RESULT_OK. The nested
 * MaxTextLengthFilter is an InputFilter that caps total text length and shows a toast when input
 * is cut.
 */
package com.jaldevo.zqtcompany.ui.setting.pinfo.nickname;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;
import com.jaldevo.zqtcompany.ui.setting.pinfo.PerInfoBody;
import com.jaldevo.zqtcompany.ui.setting.pinfo.PerInfoContract;
import com.jaldevo.zqtcompany.ui.setting.pinfo.PerInfoPresenter;

import java.util.List;

public class NickNameActivity extends BaseActivity implements PerInfoContract.View {
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private TextView finishBtn;
    private TextView cancel;
    PerInfoPresenter presenter = new PerInfoPresenter();
    private ClearEditText nickNameEt;
    /**
     * Holds only the starting value passed in; the edited text is always read from nickNameEt.
     */
    private String nickName;

    @Override
    public int layoutID() {
        return R.layout.setting_pinfo_nickname_act;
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
    public void onAutoLogin() {
        CurrentUser.getCurrentUser().removeCurrentUser();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, UserLoginActivity.class);
        startActivity(intent);
        finish();
    }
    @Override   // 更新个人信息成功返回
    public void updatePerInfoSuccess() {
        // Keeps the locally held user object in step with the name the server just accepted.
        CurrentUser.getCurrentUser().setRealName(nickNameEt.getText().toString());
        Intent intent = new Intent();
        intent.putExtra("data",nickNameEt.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override   // 上传图片成功返回
    public void sendAvatorPicSuccess(List<String> list) {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);
        finishBtn = findViewById(R.id.common_toolbar_finish);
        finishBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        finishBtn.setTextColor(getResources().getColor(R.color.color_488df9));
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("设置真实姓名");
        finishBtn.setText("完成");
        nickName = getIntent().getStringExtra("nickName");
        nickNameEt = findViewById(R.id.activity_setting_nickname_et);

        if(!StringUtils.isEmpty(nickName)){
            nickNameEt.setText(nickName);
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
                String realname = nickNameEt.getText().toString();
                // StringUtils.isEmpty rejects only null or zero-length text, so a name made only
                // of spaces is still sent.
                if(StringUtils.isEmpty(realname)){
                    ToastUtil.showCenterToast("请输入真实姓名");
                    return ;
                }
                PerInfoBody perInfoBody = new PerInfoBody();
                perInfoBody.setRealname(realname);
                presenter.updatePerinfo(perInfoBody);
            }
        });
    }



    /**
     * An inner (non-static) class, so each instance holds a reference to the enclosing activity.
     */
    public  class MaxTextLengthFilter implements InputFilter {
        private int mMaxLength;

        public MaxTextLengthFilter(int max){
            mMaxLength=max;
        }
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // room left once the replaced range is removed
            int keep = mMaxLength - (dest.length() - (dend - dstart));
            // For example, with mMaxLength 10, an 8-character dest and 2 characters being
            // replaced, keep is 10 - 6 = 4. Pasting 6 characters gives a count of 6.
            int count = end - start;
            // The toast shows whenever any part of the input will be dropped, including when all
            // of it is dropped.
            if(keep < count){
                ToastUtil.showCenterToast("最多只能输入"+mMaxLength+"个字");
            }
            // Returning "" inserts nothing. keep is negative only when dest is already longer than
            // the limit.
            if(keep <= 0){
                return "";
            }
            // Under the InputFilter contract, null means the source is accepted unchanged.
            if(keep >= count){
                return null;
            }
            // Keeps the first keep characters, so in the 6-character paste above only 4 are
            // inserted.
            return source.subSequence(start, keep + start);
        }
    }
}
