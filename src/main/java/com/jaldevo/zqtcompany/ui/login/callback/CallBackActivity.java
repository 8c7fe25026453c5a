/*
 * Drives the first screen of the password reset flow. The user types a phone number, the presenter
 * checks that account on the server, and only a confirmed account unlocks the send-code link and
 * the finish button. Two flags carry state between the async callbacks. isValid records a
 * successful account check. canGet allows one code request at a time; a tap clears it, and the
 * countdown's end or a new successful check restores it. Pressing finish sends the phone and code
 * to a server check, and on a pass the code opens ResetPSDActivity with both as extras.
 */
package com.jaldevo.zqtcompany.ui.login.callback;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.resetpsd.ResetPSDActivity;
import com.jaldevo.zqtcompany.ui.register.requestbody.SmsCodeBody;
import com.jaldevo.zqtcompany.webservice.ApiService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CallBackActivity extends BaseActivity implements CallBackContract.View {
    private ImageView backIv;
    private ClearEditText accountEt;
    private ClearEditText codeEt;
    private TextView getCodeTv;
    private Button finishBtn;
    /**
     * Gate for the send-code link. It stays false until an account check succeeds, and each send
     * clears it, so extra taps during one request do nothing.
     */
    private boolean canGet = false;
    /**
     * checkAccountSucc sets this true, and a typed number that fails the phone pattern sets it
     * false. The finish button is enabled only while it is true and both fields hold text.
     */
    private boolean isValid = false;
    /**
     * Created with the activity, but it only calls back into this view after register() attaches
     * it.
     */
    CallBackPresenter callBackPresenter = new CallBackPresenter();

    /**
     * Posts the typed number and the entered code to the server check. Unless the server answers
     * with the text "false", it opens the password reset screen.
     */
    private void checkSmsCode(final String smsCode) {
        Retrofit retrofit = RetrofitUtils.getRetrofitV4();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        CheckCodeBody checkCodeBody = new CheckCodeBody();
        String phone = accountEt.getText().toString();
        checkCodeBody.setPhone(phone);
        checkCodeBody.setCode(smsCode);
        ApiService apiService = retrofit.create(ApiService.class);
        Call<RspModel<String>> call = apiService.resetCheckSmsCode(headers, checkCodeBody);
        call.enqueue(new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onFail(String msg) {
                ToastUtil.showCenterToast(msg);
            }

            @Override
            public void onSuc(Response<RspModel<String>> response) {
                // Only a data value equal to "false" counts as a wrong code. Null or empty data
                // falls through to the else branch, so a reply with data "true" or "" opens the
                // next screen.
                if (response.body().getData() != null && !StringUtils.isEmpty(response.body().getData()) && response.body().getData().equals("false")) {
                    ToastUtil.showCenterToast("验证码错误，请重新输入");
                } else {
                    //验证码正确，跳到新页面
                    Intent intent = new Intent();
                    intent.setClass(CallBackActivity.this, ResetPSDActivity.class);
                    // The typed number goes out under both the account and phone keys, with
                    // isFirstReg false and the checked code alongside.
                    intent.putExtra("isFirstReg", false);
                    intent.putExtra("reset_account", accountEt.getText().toString());
                    intent.putExtra("reset_phone", accountEt.getText().toString());
                    intent.putExtra("reset_sms", smsCode);
                    startActivity(intent);
                }
            }

            @Override
            public void onAutoLogin() {

            }
        });
    }

    private void initListener() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        accountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit that forms a matching phone number fires a server check. The answer
                // arrives later through checkAccountSucc or checkAccountError, so the isValid read
                // below still holds the previous answer, and the button is evaluated again when
                // the reply comes.
                if (CommonUtils.matchPhone(accountEt.getText().toString())) {
                    callBackPresenter.checkAccount(accountEt.getText().toString());
                } else {
                    // A number that stops matching drops validity at once, which disables the
                    // finish button below.
                    isValid = false;
                }
                //检测内容是否为空，
                if (!TextUtils.isEmpty(s.toString()) && !StringUtils.isEmpty(codeEt.getText().toString())) {
                    if (isValid) {
                        finishBtn.setEnabled(true);
                    } else {
                        finishBtn.setEnabled(false);
                    }
                } else {
                    finishBtn.setEnabled(false);
                }
            }
        });
        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //检测内容是否为空，
                if (!TextUtils.isEmpty(s.toString()) && !StringUtils.isEmpty(accountEt.getText().toString())) {
                    if (isValid) {
                        finishBtn.setEnabled(true);
                    } else {
                        finishBtn.setEnabled(false);
                    }
                } else {
                    finishBtn.setEnabled(false);
                }
            }
        });
        getCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing canGet before the request turns a second tap into a no-op until the
                // countdown ends or another account check succeeds.
                if (canGet) {
                    canGet = false;
                    // 获取短信验证码
                    sendSmsCode();
                }
            }
        });
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String smsCode = codeEt.getText().toString();
                // An empty code is reported as wrong locally, with no network call.
                if (StringUtils.isEmpty(smsCode)) {
                    ToastUtil.showCenterToast("验证码错误，请重新输入");
                } else {
                    checkSmsCode(smsCode);

                }
            }
        });
    }

    @Override
    public void checkAccountError() {
        // A failed account check stops any running countdown and resets the link to its idle text.
        // Sending is blocked, and the link takes the colour that onFinish uses for the blocked
        // state.
        canGet = false;
        countDownTimer.cancel();
        getCodeTv.setText("获取验证码");
        getCodeTv.setTextColor(getResources().getColor(R.color.color_c7ccd2));
    }

    @Override
    public void checkAccountSucc(String message) {
        // Marks the account valid and applies the finish-button rule again, since the text
        // watchers ran before this reply arrived. It then unlocks the send-code link in the colour
        // the countdown uses when sending is allowed.
        isValid = true;
        //检测内容是否为空，
        if (!TextUtils.isEmpty(accountEt.getText().toString()) && !StringUtils.isEmpty(codeEt.getText().toString())) {
            finishBtn.setEnabled(true);
        } else {
            finishBtn.setEnabled(false);
        }

        canGet = true;
        getCodeTv.setTextColor(getResources().getColor(R.color.color_488df9));
    }

    /**
     * Sixty-second cooldown that ticks every second and is started by sendSmsCode. A tick with
     * 42,300 ms left shows 42, because integer division drops the fraction.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeTv.setTextColor(getResources().getColor(R.color.color_488df9));
            getCodeTv.setText(millisUntilFinished / 1000 + "s 后重新获取");
        }

        @Override
        public void onFinish() {
            // When the cooldown ends, sending is re-enabled only if the account is still confirmed
            // and the field is not empty. Otherwise the link stays blocked until the next
            // successful check.
            if (!isValid || TextUtils.isEmpty(accountEt.getText().toString())) {
                getCodeTv.setTextColor(getResources().getColor(R.color.color_c7ccd2));
                canGet = false;
            } else {
                getCodeTv.setTextColor(getResources().getColor(R.color.color_488df9));
                canGet = true;
            }
            getCodeTv.setText("重新获取");
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before initListener runs, because it dereferences each of them.
        backIv = (ImageView)findViewById(R.id.ic_toolbar_back);
        accountEt = (ClearEditText)findViewById(R.id.resignName_edittext);
        codeEt = (ClearEditText)findViewById(R.id.resignCode_edittext);
        getCodeTv = (TextView)findViewById(R.id.resign_getCodeBtn);
        finishBtn = (Button)findViewById(R.id.call_back_btn);
        initListener();
    }

    @Override
    public int layoutID() {
        return R.layout.userlogin_forget_act;
    }

    @Override
    public void register() {
        callBackPresenter.attachView(this);
    }

    /**
     * Requests a code for the typed number and starts the cooldown right after queuing the call,
     * without waiting for the reply. The cooldown therefore runs even when the request fails.
     */
    public void sendSmsCode() {

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");

        SmsCodeBody smsCodeBody = new SmsCodeBody();
        String phone = accountEt.getText().toString();
        smsCodeBody.setPhone(phone);
        Retrofit retrofit = RetrofitUtils.getRetrofitV4();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<RspModel<SmsCodeResult>> call = apiService.getSmsCode(headers, smsCodeBody);
        call.enqueue(new RetrofitCallBack<RspModel<SmsCodeResult>>() {
            @Override
            public void onFail(String msg) {
                ToastUtil.showCenterToast(msg);
            }

            @Override
            public void onSuc(Response<RspModel<SmsCodeResult>> response) {
                // A non-200 status in the body is shown together with a hint about requesting too
                // often. A 200 reply needs no action, because the countdown is already running.
                if (response.body().getStatus() != 200) {
                    ToastUtil.showCenterToast(response.body().getMsg() + "，或验证码请求太过频繁");
                }
            }

            @Override
            public void onAutoLogin() {

            }
        });

        countDownTimer.start();
    }

    @Override
    public void unRegister() {
        callBackPresenter.detachView();
    }
}
