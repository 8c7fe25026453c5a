/*
 * Phone-number registration screen. The user types a phone number and asks for an SMS code, which
 * starts a 60-second countdown on the get-code link. The user then enters the code and ticks the
 * privacy agreement. The next button has the server verify the phone and code, and on success
 * opens ResetPSDActivity in first-registration mode. Three flags coordinate the listeners and the
 * timer: canGet (the link may be used), isClicked (no countdown is running) and isSelect (the
 * agreement is ticked). Once 11 digits are typed, the presenter checks the number with the server.
 */
package com.jaldevo.zqtcompany.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.callback.SmsCodeResult;
import com.jaldevo.zqtcompany.ui.login.resetpsd.ResetPSDActivity;
import com.jaldevo.zqtcompany.ui.register.requestbody.SmsCodeBody;
import com.jaldevo.zqtcompany.webservice.ApiService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class RegisterActivity extends BaseActivity implements RegisterContract.View {
    private TextView call_back_get_code;
    private ClearEditText call_back_tel;
    private ClearEditText call_back_code;
    private TextView login_service;
    private ImageView selectImg;
    private Button reg_next_btn;
    private boolean btnIsClick = false;
    /**
     * Set to false when a code is sent and back to true only in the timer's onFinish, so a second
     * send cannot start while the countdown runs.
     */
    private boolean isClicked = true;//验证码按钮可点击（没有发送）

    /**
     * Gate for the get-code link. The phone watcher and onFinish set it from phone validity, and
     * the click handler returns early while it is false.
     */
    private boolean canGet = false;
    /**
     * Toggled by the agreement image. The next button shows a toast and stops while this is false.
     */
    private boolean isSelect = false;
    private Toolbar toolbar;
    private View toolbarLine;
    private TextView toolbarTitleTextView;
    /**
     * Attached in register() and detached in unRegister(). The phone watcher uses it to check the
     * number once it reaches 11 characters.
     */
    RegisterPresenter presenter = new RegisterPresenter();
    /**
     * Runs 60000 ms in 1000 ms steps and is started only by sendSmsCode. Each tick shows the whole
     * seconds left, for example 42500 ms left shows "42s".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The colour follows canGet even while counting. During the countdown the phone
            // watcher forces canGet to true, yet taps are still ignored because isClicked is
            // false.
            if (canGet) {
                call_back_get_code.setTextColor(getResources().getColor(R.color.color_488df9));
            } else {
                call_back_get_code.setTextColor(getResources().getColor(R.color.color_c7ccd2));
            }
            call_back_get_code.setText(millisUntilFinished / 1000 + "s 后重新获取");
        }

        @Override
        public void onFinish() {

            // The number may have been edited during the countdown, so validity is re-checked here
            // before the link turns active again. Setting isClicked back to true is what allows
            // the next send.
            if (CommonUtils.matchPhone(call_back_tel.getText().toString())) {
                canGet = true;

                call_back_get_code.setTextColor(getResources().getColor(R.color.color_488df9));
            } else {
                canGet = false;

                call_back_get_code.setTextColor(getResources().getColor(R.color.color_c7ccd2));
            }
            call_back_get_code.setText("获取验证码");
            isClicked = true;
        }
    };

    /**
     * Enables next only when the phone is non-empty, matches the phone pattern, and a code has
     * been typed. Both text watchers call this, so editing either field updates the button. The
     * agreement box is not considered here; it is checked on click.
     */
    private void checkBtnStatus() {
        String phone = call_back_tel.getText().toString();
        String smsCode = call_back_code.getText().toString();
        if (TextUtils.isEmpty(phone) || !CommonUtils.matchPhone(phone) || TextUtils.isEmpty(smsCode)) {
            reg_next_btn.setEnabled(false);
        } else {
            reg_next_btn.setEnabled(true);
        }
    }

    private void initListener() {
        login_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anonymous ContainerApp with a null id, a URL formed by appending "private" to
                // BASE_URL_DETAILS_APP, and the agreement title, handed to
                // ContainerUtil.openPrivateH5.
                ContainerApp containerApp = new ContainerApp() {
                    @Override
                    public String getId() {
                        return null;
                    }

                    @Override
                    public String getUrl() {
                        return CommonConstants.BASE_URL_DETAILS_APP + "private";
                    }

                    @Override
                    public String getName() {
                        return "服务隐私协议";
                    }
                };
                ContainerUtil.openPrivateH5(RegisterActivity.this, containerApp);
            }
        });
        call_back_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkBtnStatus();
            }
        });

        selectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelect = !isSelect;
                if (isSelect) {
                    selectImg.setImageResource(R.mipmap.ic_select_container);
                } else {
                    selectImg.setImageResource(R.mipmap.ic_unselect_container);
                }
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        reg_next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The agreement check runs before phone validation, so an unticked box gives the
                // agreement toast even when the number is malformed.
                if (!isSelect) {
                    ToastUtil.showCenterToast("请阅读并勾选服务隐私协议");
                    return;
                }
                Editable text = call_back_tel.getText();
                if (!"".equals(text.toString()) && CommonUtils.matchPhone(text.toString())) {
                    final String phone = call_back_tel.getText().toString();
                    final String smsCode = call_back_code.getText().toString();
                    // Verifies phone and code through the V2 Retrofit instance. A failure only
                    // shows the server's message and stays on this screen.
                    RetrofitUtils.getRetrofitV2().create(ApiService.class).registerCheckSmsCode(phone, smsCode).enqueue(new RetrofitCallBack<RspModel<String>>() {
                        @Override
                        public void onSuc(Response<RspModel<String>> response) {
                            // The phone goes in as both the account and the phone extra, together
                            // with the code and isFirstReg=true. This activity is not finished, so
                            // back returns here.
                            Intent intent = new Intent();
                            intent.setClass(RegisterActivity.this, ResetPSDActivity.class);
                            intent.putExtra("isFirstReg", true);
                            intent.putExtra("reset_account", phone);
                            intent.putExtra("reset_phone", phone);
                            intent.putExtra("reset_sms", smsCode);
                            RegisterActivity.this.startActivity(intent);
                        }

                        @Override
                        public void onAutoLogin() {

                        }

                        @Override
                        public void onFail(String failMsg) {
                            ToastUtil.showCenterToast(failMsg);
                        }
                    });
                } else {
                    ToastUtil.showCenterToast("手机号格式错误，请重新输入");
                }


            }
        });
        call_back_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The variable holds the phone text. With no countdown running, canGet tracks
                // phone validity. During a countdown it is forced to true.
                String psd = call_back_tel.getText().toString();
                if (isClicked) {
                    if (!CommonUtils.matchPhone(psd)) {
                        canGet = false;

                        call_back_get_code.setTextColor(getResources().getColor(R.color.color_c7ccd2));
                    } else {
                        canGet = true;

                        call_back_get_code.setTextColor(getResources().getColor(R.color.color_488df9));
                    }
                } else {
                    canGet = true;

                    call_back_get_code.setTextColor(getResources().getColor(R.color.color_488df9));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The length filter caps input at 11 characters, so 11 means a complete number.
                // The server check fires every time the text reaches 11. For example, deleting one
                // digit and retyping it triggers a second check. A malformed 11-character entry
                // gets the format toast instead.
                int length = s.toString().length();
                if (length == 11) {
                    if (CommonUtils.matchPhone(s.toString())) {
                        presenter.checkRegisterPhone(s.toString());
                    }else {
                        ToastUtil.showCenterToast("手机号格式错误，请重新输入");
                    }
                }
                checkBtnStatus();
            }
        });

        call_back_get_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both guards must pass. canGet requires a valid number, and isClicked blocks
                // repeat sends until the timer's onFinish.
                if (!canGet) {
                    return;
                }
                if (isClicked) {
                    sendSmsCode();

                    isClicked = false;
                }
            }
        });
    }

    /*
     * 密码必须包含字母和数字，并且位数不低于8位
     */
    public boolean isPasswdOk(String pwd) {
        // pwd must be non-null, since length() is called on it directly. Only ASCII A–Z and a–z
        // count as letters, while Character.isDigit accepts any Unicode digit.
        if (pwd.length() < 8) {
            return false;
        }

        char[] array = pwd.toCharArray();
        int number = 0, upper_case = 0, lower_case = 0;

        for (int i = 0; i < pwd.length(); i++) {
            if (Character.isDigit(array[i])) {
                number++;
            }
            if (((array[i] >= 'A') && (array[i] <= 'Z'))) {
                upper_case++;
            }
            if (((array[i] >= 'a') && (array[i] <= 'z'))) {
                lower_case++;
            }
        }

        // Upper and lower case are counted separately, but only their combined absence fails the
        // check. For example, "abcdefg1" passes, while "12345678" (no letter) and "abc1" (under 8
        // characters) fail.
        if (number == 0 || (upper_case == 0 && lower_case == 0)) {
            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbarLine = (View) findViewById(R.id.common_single_line);
        toolbarLine.setVisibility(View.GONE);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        setSupportActionBar(toolbar);
        // setSupportActionBar on the line above ensures an action bar exists here. Its built-in
        // title is hidden so only the toolbar's own title view shows text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        call_back_get_code = (TextView) findViewById(R.id.call_back_get_code);
        call_back_tel = (ClearEditText) findViewById(R.id.call_back_tel);
        call_back_code = (ClearEditText) findViewById(R.id.call_back_code);
        login_service = (TextView) findViewById(R.id.login_service);
        selectImg = (ImageView) findViewById(R.id.service_select_img);
        reg_next_btn = (Button) findViewById(R.id.reg_next_btn);

        getIntent();

        // setFilters replaces any filters from the layout. The 11-character cap is what the phone
        // watcher's length == 11 test relies on.
        call_back_tel.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});//11位限制

        // Listeners are attached only after every view field is assigned, because they dereference
        // those fields.
        initListener();
    }

    @Override
    public int layoutID() {
        return R.layout.register_act;
    }

    @Override
    public void register() {
        // Attaches this activity so presenter callbacks can reach it. unRegister detaches it.
        presenter.attachView(this);
    }


    /**
     * Posts the current phone and type "4" as a JSON body through the V4 Retrofit instance, with
     * an explicit Content-Type header. The countdown starts right after the enqueue, not on the
     * response, so it runs even when the request fails.
     */
    public void sendSmsCode() {
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json; charset=utf-8");
        SmsCodeBody body = new SmsCodeBody(call_back_tel.getText().toString(), "4");
        RetrofitUtils.getRetrofitV4().create(ApiService.class).getSmsCode(header,body).enqueue(new RetrofitCallBack<RspModel<SmsCodeResult>>() {
            @Override
            public void onAutoLogin() {

            }

            @Override
            public void onSuc(Response<RspModel<SmsCodeResult>> response) {
                // A successful HTTP response can still carry a non-200 status in its body. In that
                // case the server message is shown with a suffix about requesting codes too often.
                // The body is assumed non-null.
                if(response.body().getStatus() != 200){
                    ToastUtil.showCenterToast(response.body().getMsg()+"，或验证码请求太过频繁");
                }
            }
            @Override
            public void onFail(String failMsg) {
                ToastUtil.showCenterToast(failMsg);

            }
        });

        countDownTimer.start();
    }

    @Override
    public void unRegister() {
        presenter.detachView();
    }

    /**
     * Called by the presenter after a successful phone check. It does nothing here, so a passing
     * check only dismisses progress.
     */
    @Override
    public void checkRegisterPhoneSuccess() {

    }
}
