/*
 * Form for completing an account with phone, SMS code, password and confirmation, submitted
 * through AccountPresenter.checkAccount. Watchers on all four fields keep the OK button enabled
 * only while every field is filled and the phone passes matchPhone. The OK handler repeats those
 * checks and adds password equality. The SMS link depends on canGet and isClicked: a tap requests
 * a code and starts a 60-second countdown, and onFinish re-enables it. When launched with
 * IS_AUTO_LOGIN, leaving by toolbar, back key or success clears the task and opens the login
 * screen.
 */
package com.jaldevo.zqtcompany.ui.login.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;
import com.jaldevo.zqtcompany.ui.login.callback.SmsCodeResult;
import com.jaldevo.zqtcompany.ui.register.requestbody.SmsCodeBody;
import com.jaldevo.zqtcompany.webservice.ApiService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class SetAccountInfoActivity extends BaseActivity implements AccountContract.View {

    private Toolbar toolbar;
    private View toolbarLine;
    private ClearEditText accountPhoneEt;
    private ClearEditText smsCodeEt;
    private TextView getSmsCodeTv;
    private ClearEditText psdEt;
    private ImageView psdImg;
    private ClearEditText resetpsdEt;
    private ImageView resetPsdImg;
    private Button okBtn;
    /**
     * True while no countdown runs; cleared when a code is requested and reset in onFinish, so
     * taps during the countdown send nothing.
     */
    private boolean isClicked = true;
    /**
     * Gates the SMS link; set by the phone prefill, by the phone watcher and by onFinish.
     */
    private boolean canGet = false; //控制下用户输入了正常手机号后
    private boolean setPsdStatus = false;//true 为密码可见
    private boolean resetPsdStatus = false;//true 为密码可见
    /**
     * Read from the launching intent; decides whether leaving this screen returns to the login
     * activity.
     */
    private boolean isAutoLogin = false;
    /**
     * Intent extra key for isAutoLogin; a missing extra reads as false.
     */
    public static String IS_AUTO_LOGIN = "is_auto_login";
    AccountPresenter presenter = new AccountPresenter();
    /**
     * Phone of the current user; when non-empty, the phone field is filled with it and locked.
     */
    private String cellPhone = "";
    /**
     * Runs 60000 ms in 1000 ms ticks; each tick shows whole seconds left, e.g. 59500 ms left shows
     * 59.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // During the countdown only the color follows canGet; taps stay blocked by isClicked.
            if (canGet) {
                getSmsCodeTv.setTextColor(getResources().getColor(R.color.color_488df9));
            } else {
                getSmsCodeTv.setTextColor(getResources().getColor(R.color.color_c7ccd2));
            }
            getSmsCodeTv.setText((millisUntilFinished / 1000) + "s 后重新获取");
        }

        @Override
        public void onFinish() {
            // The phone is checked again here because the field may have changed during the
            // countdown.
            if (CommonUtils.matchPhone(accountPhoneEt.getText().toString())) {
                canGet = true;
                getSmsCodeTv.setTextColor(getResources().getColor(R.color.color_488df9));
            } else {
                canGet = false;
                getSmsCodeTv.setTextColor(getResources().getColor(R.color.color_c7ccd2));
            }
            getSmsCodeTv.setText("获取验证码");
            isClicked = true;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.common_toolbar);
        toolbarLine = findViewById(R.id.common_single_line);
        toolbarLine.setVisibility(View.GONE);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        accountPhoneEt = findViewById(R.id.account_setting_tel);
        smsCodeEt = findViewById(R.id.account_setting_code);
        psdEt = findViewById(R.id.account_set_password_edittext);
        resetpsdEt = findViewById(R.id.account_reset_password_edittext);
        getSmsCodeTv = findViewById(R.id.account_setting_get_code);
        psdImg = findViewById(R.id.account_set_img);
        resetPsdImg = findViewById(R.id.account_reset_img);
        okBtn = findViewById(R.id.account_ok_btn);

        // Caps the phone field at 11 characters.
        accountPhoneEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        cellPhone = CurrentUser.getCurrentUser().getUserDetails().getPhone();
        // A known phone is shown greyed and unfocusable, and the SMS link is enabled at once.
        if (!TextUtils.isEmpty(cellPhone)) {
            accountPhoneEt.setText(cellPhone);
            accountPhoneEt.setTextColor(getResources().getColor(R.color.color_66696f));
            accountPhoneEt.setFocusable(false);
            getSmsCodeTv.setTextColor(getResources().getColor(R.color.color_488df9));
            canGet = true;
        }
        Intent intent = getIntent();
        if (null != intent) {
            isAutoLogin = intent.getBooleanExtra(IS_AUTO_LOGIN, false);
        }
        // Listeners are attached after the prefill, so the setText above does not fire the
        // watchers or checkBtnStatus.
        initListener();
    }

    @Override
    public int layoutID() {
        return R.layout.account_setting;
    }


    @Override
    public void register() {
        // Lets presenter callbacks reach this activity; after unRegister detaches it, callbacks
        // still in flight return early.
        presenter.attachView(this);
    }

    @Override
    public void unRegister() {
        presenter.detachView();
    }


    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In auto-login mode the back arrow leads to the login screen instead of just
                // closing.
                if (isAutoLogin){
                    gotoLogin();
                }
                finish();
            }
        });

        psdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips plain or masked text and swaps the eye icon, then puts the cursor
                // back at the end of the text.
                setPsdStatus = !setPsdStatus;
                if (setPsdStatus) {
                    psdImg.setImageResource(R.mipmap.openeye);
                    psdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    psdImg.setImageResource(R.mipmap.closeeye);
                    psdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                psdEt.setSelection(psdEt.getText().length());
            }
        });

        resetPsdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle for the confirmation field, with its own flag.
                resetPsdStatus = !resetPsdStatus;
                if (resetPsdStatus) {
                    resetPsdImg.setImageResource(R.mipmap.openeye);
                    resetpsdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    resetPsdImg.setImageResource(R.mipmap.closeeye);
                    resetpsdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                resetpsdEt.setSelection(resetpsdEt.getText().length());
            }
        });

        getSmsCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until the phone is valid; after a send, isClicked blocks more requests
                // until onFinish.
                if (!canGet) return;
                if (isClicked) {
                    sendSmsCode();
                    isClicked = false;
                }
            }
        });
//监听输入框的变化，设置按钮的状态 为可点亮
        accountPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String phoneStr = accountPhoneEt.getText().toString();
                // With no countdown running, an invalid number disables the link. During a
                // countdown (isClicked false) canGet becomes true whatever is typed, so only the
                // color shown by onTick changes.
                if (isClicked && !CommonUtils.matchPhone(phoneStr)) {
                    canGet = false;
                    getSmsCodeTv.setTextColor(getResources().getColor(R.color.color_c7ccd2));

                } else {
                    canGet = true;
                    getSmsCodeTv.setTextColor(getResources().getColor(R.color.color_488df9));
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each of the four watchers recomputes the OK button after the edit is applied.
                checkBtnStatus();
            }
        });

        smsCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkBtnStatus();
            }
        });
        psdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkBtnStatus();
            }
        });
        resetpsdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkBtnStatus();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order and stop at the first failure with a toast: phone
                // pattern, password non-empty, confirmation non-empty, equality, SMS code
                // non-empty.
                String accountPhoneStr = accountPhoneEt.getText().toString();
                if (!CommonUtils.matchPhone(accountPhoneStr)) {
                    ToastUtil.showCenterToast("手机号格式错误，请重新输入");
                    return;
                }

                String psdStr = psdEt.getText().toString();
                if (TextUtils.isEmpty(psdStr)) {
                    ToastUtil.showCenterToast("密码格式错误，请重新输入");
                    return;
                }
                String resetPsdStr = resetpsdEt.getText().toString();
                if (TextUtils.isEmpty(resetPsdStr)) {
                    ToastUtil.showCenterToast("确认密码格式错误，请重新输入");
                    return;
                }
                // Exact string comparison, so a trailing space in one field makes the two differ.
                if (!psdStr.equals(resetPsdStr)) {
                    ToastUtil.showCenterToast("二次密码不一致，请重新输入");
                    return;
                }
                String smsCodeStr = smsCodeEt.getText().toString();
                if (TextUtils.isEmpty(smsCodeStr)) {
                    ToastUtil.showCenterToast("验证码错误，请重新输入");
                    return;
                }
                // Only the first password is sent; the confirmation is used just for the equality
                // check.
                presenter.checkAccount(accountPhoneStr, smsCodeStr, psdStr);

            }
        });


    }

    /**
     * 验证  按钮的状态
     */
    private void checkBtnStatus() {
        String set = psdEt.getText().toString();
        String reset = resetpsdEt.getText().toString();
        String phone = accountPhoneEt.getText().toString();
        String sms = smsCodeEt.getText().toString();

        // Enabled only when all four fields are non-empty and the phone passes matchPhone; whether
        // the passwords match is checked only when OK is tapped.
        if (!TextUtils.isEmpty(reset) && !TextUtils.isEmpty(set)
                && !TextUtils.isEmpty(phone) && CommonUtils.matchPhone(phone)
                && !TextUtils.isEmpty(sms)) {
            okBtn.setEnabled(true);
        } else {
            okBtn.setEnabled(false);
        }
    }

    @Override
    public void accountSuccess() {
        ToastUtil.showCenterToast("完善成功", R.mipmap.icon_toast_ok);

        // In auto-login mode the task is cleared and login starts fresh; otherwise the activity
        // just closes.
        if(isAutoLogin){
            Intent intent =new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(this,UserLoginActivity.class);
            startActivity(intent);

        }
        finish();
    }

    /**
     * This screen never calls sendAvatorPic or registerPerson, so these callbacks do nothing.
     */
    @Override
    public void sendAvatorPicSuccess(List<String> fileIds) {

    }


    @Override
    public void personSuccess() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only in auto-login mode; otherwise the default handling applies.
        if(keyCode == KeyEvent.KEYCODE_BACK && isAutoLogin){
            gotoLogin();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void gotoLogin(){
        Intent intent =new Intent();
        // CLEAR_TASK together with NEW_TASK removes this task's activities, so login becomes the
        // only one left.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(this, UserLoginActivity.class);
        startActivity(intent);
        finish();
    }

    public void sendSmsCode() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        // The phone is read from the field when the code is sent; the second argument is passed as
        // given.
        SmsCodeBody smsCodeBody = new SmsCodeBody(accountPhoneEt.getText().toString(), "8");
        ApiService apiService = RetrofitUtils.getRetrofitV4().create(ApiService.class);
        apiService.getSmsCode(headers, smsCodeBody).enqueue(new RetrofitCallBack<RspModel<SmsCodeResult>>() {
            @Override
            public void onAutoLogin() {
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.showCenterToast(msg);
            }

            @Override
            public void onSuc(Response<RspModel<SmsCodeResult>> response) {

                // A non-200 status is shown with the server message; a 200 status shows nothing.
                if (response.body().getStatus() != 200) {
                    ToastUtil.showCenterToast(response.body().getMsg() + "，或验证码请求太过频繁");
                }

            }
        });
        // The countdown starts as soon as the request is queued, before any response arrives, and
        // it still runs if the request fails.
        countDownTimer.start();
    }
}
