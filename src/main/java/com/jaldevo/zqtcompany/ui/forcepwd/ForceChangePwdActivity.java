/*
 * Screen that makes the user replace their password before going on. It has an old password field,
 * a new password field and a repeat field, each with an eye icon that switches it between masked
 * and plain text. onClick checks the input locally and only then hands it to the presenter's
 * postChangePwd. The presenter answers through getChangePwdSuccess or getChangePwdFail. On success
 * the stored user details are replaced and the login screen opens in a fresh task. Leaving the app
 * from here takes two back presses within two seconds.
 */
package com.jaldevo.zqtcompany.ui.forcepwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.util.status.Eyes;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;
import com.jaldevo.zqtcompany.ui.login.callback.CallBackActivity;

/**
 * 强制修改密码界面
 */
public class ForceChangePwdActivity extends BaseActivity implements ForceChangePwdContract.View, View.OnClickListener {

    private CardView cardView;
    private EditText etOldmodifypw;
    //控制旧密码是否显示
    private ImageView ivOldmodifypw;
    private EditText etNewmodifypw;
    //控制新密码是否显示
    private ImageView ivNewmodifypw;
    private EditText etNewsmodifypw;
    //控制重复新密码是否显示
    private ImageView ivNewsmodifypw;
    private Button btnSure;

    /**
     * Created with the activity but has no view until register attaches this activity, and
     * postChangePwd needs that view.
     */
    private ForceChangePwdPresenter forceChangePwdPresenter = new ForceChangePwdPresenter();
    private Context context;
    //控制三个密码框的明文显示
    private boolean isNewmodifypw, isNewsmodifypw, isOldmodifypw;
    private TextView tvForgetpwd;

    //8~18位密码，必须同时包含大写字母、小写字母以及数字
    private String regex = "^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,18}$";

    /**
     * Wires all listeners, so it must run after onCreate has found every view; an unassigned field
     * here would throw.
     */
    private void init() {

        ivOldmodifypw.setOnClickListener(this);
        ivNewmodifypw.setOnClickListener(this);
        ivNewsmodifypw.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        tvForgetpwd.setOnClickListener(this);

        etNewmodifypw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                int inputSize = s.length();

                // More than 17 means 18 or more characters, the regex's upper limit. The toast
                // fires on reaching 18 and again on every further edit; the field itself is not
                // capped here.
                if (inputSize > 17) {
                    ToastUtil.showCenterToast("新密码达到密码长度最高要求");
                }
            }
        });

        etNewsmodifypw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                int inputSize = s.length();

                // Same length warning as the new password field, for the repeat field.
                if (inputSize > 17) {
                    ToastUtil.showCenterToast("新密码达到密码长度最高要求");
                }
            }
        });
        // Gives early feedback when the field loses focus, and a blank field shows nothing.
        // Submission is blocked by the same check in onClick, not here.
        etNewmodifypw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Trimmed like the values onClick submits, so "  Abcdefg1 " passes this check.
                    String password = etNewmodifypw.getText().toString().trim();
                    if (!TextUtils.isEmpty(password)) {
                        if (!password.matches(regex)) {
                            ToastUtil.showCenterToast("密码需8~18个字符，密码必须同时包含大写字母、小写字母和数字");
                        }
                    }

                }
            }
        });
        etNewsmodifypw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String password = etNewsmodifypw.getText().toString().trim();
                    if (!TextUtils.isEmpty(password)) {
                        if (!password.matches(regex)) {
                            ToastUtil.showCenterToast("密码需8~18个字符，密码必须同时包含大写字母、小写字母和数字");
                        }
                    }

                }
            }
        });
    }

    @Override
    public void getChangePwdFail() {
        // The presenter calls this on every failure path, including onAutoLogin; onFail has
        // already shown the error text by then.
        ToastUtil.showCenterToast("新密码修改失败，请稍后重试");
    }


    @Override
    public void getChangePwdSuccess() {
        Intent intent = new Intent();
        // The current user's details are replaced with a newly constructed UserDetails before the
        // user is sent back to log in with the new password.
        UserDetails userDetails = new UserDetails();
        CurrentUser.getCurrentUser().updateCurrentUser(userDetails);
        ToastUtil.showCenterToast("修改成功", R.mipmap.icon_toast_ok);
        // NEW_TASK together with CLEAR_TASK leaves the login screen as the only activity in a new
        // task, so back cannot return to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, UserLoginActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_oldmodifypw:
                //旧密码密文明文切换
                isOldmodifypw = !isOldmodifypw;
                if (isOldmodifypw) {
                    etOldmodifypw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivOldmodifypw.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_modifypw_display));
                } else {
                    etOldmodifypw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivOldmodifypw.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_modifypw_hide));
                }
                //光标在文字输入最后面
                etOldmodifypw.setSelection(etOldmodifypw.length());
                break;
            case R.id.iv_newmodifypw:
                //新密码密文明文切换
                isNewmodifypw = !isNewmodifypw;
                if (isNewmodifypw) {
                    etNewmodifypw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivNewmodifypw.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_modifypw_display));
                } else {
                    etNewmodifypw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivNewmodifypw.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_modifypw_hide));
                }
                //光标在文字输入最后面
                etNewmodifypw.setSelection(etNewmodifypw.length());
                break;
            case R.id.iv_newsmodifypw:
                //重复新密码密文明文切换
                isNewsmodifypw = !isNewsmodifypw;
                if (isNewsmodifypw) {
                    etNewsmodifypw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivNewsmodifypw.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_modifypw_display));
                } else {
                    etNewsmodifypw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivNewsmodifypw.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_modifypw_hide));
                }
                //光标在文字输入最后面
                etNewsmodifypw.setSelection(etNewsmodifypw.length());
                break;
            case R.id.btn_sure:
                //点击确定提交请求
                String oldPw = etOldmodifypw.getText().toString().trim();
                String newPw = etNewmodifypw.getText().toString().trim();
                String newsPw = etNewsmodifypw.getText().toString().trim();

                // Checks run in order and stop at the first failure. For example old "Abcdefg1"
                // and new "Abcdefg1" passes both emptiness checks and stops at "must differ",
                // before the repeat and format checks run.
                if (TextUtils.isEmpty(oldPw)) {
                    ToastUtil.showCenterToast("旧密码不能为空，请输入密码");
                    return;
                }

                if (TextUtils.isEmpty(newPw) || TextUtils.isEmpty(newsPw)) {
                    ToastUtil.showCenterToast("新密码不能为空，请输入密码");
                    return;
                }
                // The comparison is case-sensitive on trimmed text, so "abcdefg1" versus
                // "Abcdefg1" counts as different.
                if (newPw.equals(oldPw)) {
                    ToastUtil.showCenterToast("新旧密码不能相同");
                    return;
                }
                if (!newPw.equals(newsPw)) {
                    ToastUtil.showCenterToast("请确认新密码是否一致");
                    return;
                }
                if (!newPw.matches(regex)) {
                    ToastUtil.showCenterToast("密码需8~18个字符，密码必须同时包含大写字母、小写字母和数字");
                    return;
                }

                // Reached only when all five checks pass. The presenter shows progress and later
                // calls back getChangePwdSuccess or getChangePwdFail.
                forceChangePwdPresenter.postChangePwd(oldPw, newPw);

                break;
            case R.id.tv_forgetpwd:
                //忘记密码
                Intent intent = new Intent();
                intent.setClass(this, CallBackActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Eyes.translucentStatusBar(this, true);
        // Kept for the ContextCompat.getDrawable calls in onClick.
        context = this;

        // Views are looked up after super.onCreate and before init, which registers listeners on
        // them.
        cardView = (CardView) findViewById(R.id.dialog_container_cardview);
        etOldmodifypw = (EditText) findViewById(R.id.et_oldmodifypw);
        ivOldmodifypw = (ImageView) findViewById(R.id.iv_oldmodifypw);
        etNewmodifypw = (EditText) findViewById(R.id.et_newmodifypw);
        ivNewmodifypw = (ImageView) findViewById(R.id.iv_newmodifypw);
        etNewsmodifypw = (EditText) findViewById(R.id.et_newsmodifypw);
        ivNewsmodifypw = (ImageView) findViewById(R.id.iv_newsmodifypw);
        btnSure = (Button) findViewById(R.id.btn_sure);
        tvForgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);

        init();
    }


    /**
     * Time of the last back press that showed the hint. It starts at 0, so the first press always
     * exceeds the 2000 ms window and only shows the hint.
     */
    private long mExitTime;

    //按两次返回键退出APP
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10,000 ms shows the hint and stores that time. A second press at
            // 11,500 ms is 1,500 ms later, at most 2,000, so the app exits. A press at 12,500 ms
            // instead would show the hint again and reset the time.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(this, "再按一次退出APP", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                this.finish();
                //退出应用程序
                System.exit(0);
            }
            // Consumes every back press, so the default handling never closes the screen without
            // the double-press rule.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public int layoutID() {
        return R.layout.layout_changepwddialog;
    }

    @Override
    public void register() {
        // Makes this activity the presenter's mRootView, which every callback in postChangePwd
        // dereferences.
        forceChangePwdPresenter.attachView(this);
    }


    @Override
    public void unRegister() {
        // Detaches the view from the presenter.
        forceChangePwdPresenter.detachView();
    }
}
