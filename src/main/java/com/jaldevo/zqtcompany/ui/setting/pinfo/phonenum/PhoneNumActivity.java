/*
 * Runs a four-page flow on one screen that changes the signed-in user's phone number. The pages
 * are: show the current number, confirm the password, enter a new number, then confirm an SMS
 * code. pageIndex picks the one visible panel, and updateView moves it forward or back, closing
 * the screen when it drops to 0. Network checks go through PhoneNumPresenter, whose success
 * callbacks advance the page. The password and new number entered earlier are kept in fields and
 * sent together with the SMS code in the final PhoneNumBody. On success the new number goes back
 * to the caller as the "data" extra with RESULT_OK.
 */
package com.jaldevo.zqtcompany.ui.setting.pinfo.phonenum;

import android.app.Activity;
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

import androidx.appcompat.widget.Toolbar;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;
import com.jaldevo.zqtcompany.ui.login.callback.SmsCodeResult;
import com.jaldevo.zqtcompany.ui.register.requestbody.SmsCodeBody;
import com.jaldevo.zqtcompany.webservice.ApiService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 修改手机号
 */
public class PhoneNumActivity extends BaseActivity implements PhoneNumContract.View {
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    /**
     * Current page from 1 to 4: 1 shows changePhoneView1, 2 checkPwdView2, 3 newPhoneView3 and 4
     * checkSMSView4; reaching 0 finishes the activity.
     */
    private int pageIndex = 1;
    private View changePhoneView1;
    private TextView curPhoneInfo;
    /**
     * Label prefix placed in front of oldPhone on page 1.
     */
    private final String prePhone = "当前手机号：";
    private Button changeBtn;
    private TextView companyNotesInfo;

    private View checkPwdView2;
    private ClearEditText checkPwdEt;
    private ImageView checkPwdImg;
    private Button checkPwdBtn;

    private View newPhoneView3;
    private ClearEditText newPhoneEt;
    private Button newPhoneBtn;

    private View checkSMSView4;
    private TextView checkSmsphoneTv;
    private ClearEditText checkSmsCodeEt;
    private TextView checkSmsCodeTv;
    private Button checkSmsBtn;

    /**
     * Filled from the "phone" intent extra in onCreate and only displayed.
     */
    private String oldPhone = "";
    /**
     * Captured when newPhoneBtn is clicked; later read by checkPhone, sendSmsCode, the reset
     * request body and the result intent.
     */
    private String newPhone = "";

    private boolean isPwdDisplay = false;

    /**
     * Kept from the page-2 password check, because the final reset request on page 4 must send it
     * again.
     */
    private String password = "";
    /**
     * Gate for sendSmsCode: cleared when a code is requested, set again when the countdown
     * finishes or when page 4 is entered going forward.
     */
    private boolean canGet = true;

    private PhoneNumPresenter presenter = new PhoneNumPresenter();

    @Override
    public void unRegister() {
        presenter.detachView();
    }

    @Override
    public void register() {
        presenter.attachView(this);
    }

    /**
     * 60-second countdown with 1-second ticks that relabels the resend text; integer division
     * shows whole seconds, e.g. 45500 ms left gives "45s 后重新获取".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            checkSmsCodeTv.setTextColor(getResources().getColor(R.color.color_488df9));
            checkSmsCodeTv.setText((millisUntilFinished / 1000) + "s 后重新获取");
        }

        @Override
        public void onFinish() {
            // At the end the label goes back to the grey resend text and sending is allowed again.
            checkSmsCodeTv.setTextColor(getResources().getColor(R.color.color_c7ccd2));
            checkSmsCodeTv.setText("重获取验证码");
            canGet = true;
        }
    };

    @Override
    public int layoutID() {
        return R.layout.setting_pinfo_phone_num_act;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);

        findViewById(R.id.common_single_line).setVisibility(View.GONE);

        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("手机号");

        changePhoneView1 = findViewById(R.id.setting_pinfo_phone_1);
        curPhoneInfo = findViewById(R.id.activity_change_phone_txt);
        changeBtn = findViewById(R.id.activity_change_phone_btn);
        companyNotesInfo = findViewById(R.id.activity_change_phone_info);

        checkPwdView2 = findViewById(R.id.setting_pinfo_check_pwd_2);
        checkPwdEt = findViewById(R.id.activity_check_password_edittext);
        checkPwdImg = findViewById(R.id.activity_check_password_img);
        checkPwdBtn = findViewById(R.id.activity_check_password_btn);

        newPhoneView3 = findViewById(R.id.setting_pinfo_new_3);
        newPhoneEt = findViewById(R.id.activity_new_phone_edittext);
        newPhoneBtn = findViewById(R.id.activity_new_phone_btn);

        checkSMSView4 = findViewById(R.id.setting_pinfo_check_sms_4);
        checkSmsphoneTv = findViewById(R.id.activity_check_sms_phone);
        checkSmsCodeEt = findViewById(R.id.activity_check_sms_code_edittext);
        checkSmsCodeTv = findViewById(R.id.activity_check_sms_get_code);
        checkSmsBtn = findViewById(R.id.activity_check_sms_ok_btn);

        // The company notes text starts hidden by the layout and is shown only when the stored
        // IS_MASTER_ADMIN value is "1".
        if (AppSPManager.getValue(String.class, "IS_MASTER_ADMIN").equals("1")) {
            companyNotesInfo.setVisibility(View.VISIBLE);
        }

        // 限制手机号和验证码输入长度
        newPhoneEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        // Codes are capped at 6 characters, matching the 11-character cap on the new number above.
        checkSmsCodeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        // The extra is read only when an intent is present; otherwise oldPhone keeps its empty
        // default and page 1 shows only the prefix.
        Intent intent = getIntent();
        if (intent != null) {
            oldPhone = intent.getStringExtra("phone");
            curPhoneInfo.setText(prePhone + oldPhone);
        }

        setListener();
    }

    /**
     * Groups an 11-character number as 3-4-4 for display, e.g. "12345678901" becomes "123 4567
     * 8901"; any other length gives an empty string.
     */
    private String checkPhone() {
        if (newPhone.length() == 11) {
            return newPhone.substring(0, 3) + " " + newPhone.substring(3, 7) + " " + newPhone.substring(7);
        }
        return "";
    }

    private void setListener() {
        // The toolbar back arrow steps back one page, the same as the hardware back key, rather
        // than leaving the screen directly.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateView(false);
            }
        });

        // Moves from page 1 to the password page.
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateView(true);
            }
        });

        // Toggles between plain and masked password text and swaps the eye icon to match.
        checkPwdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPwdDisplay = !isPwdDisplay;
                if (isPwdDisplay) {
                    checkPwdImg.setImageResource(R.mipmap.openeye);
                    checkPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    checkPwdImg.setImageResource(R.mipmap.closeeye);
                    checkPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // The confirm button is enabled only while the password field is non-empty.
        checkPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkPwdBtn.setEnabled(!TextUtils.isEmpty(editable));
            }
        });

        checkPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null user id is sent as an empty string; the typed password is stored so the
                // final reset can reuse it.
                String userId = CurrentUser.getCurrentUser().getUserDetails().getUserId() != null ? CurrentUser.getCurrentUser().getUserDetails().getUserId() : "";
                password = checkPwdEt.getText().toString();
                presenter.checkPwd(userId, password);
            }
        });

        newPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                newPhoneBtn.setEnabled(!TextUtils.isEmpty(editable));
            }
        });

        newPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newPhone = newPhoneEt.getText().toString();
                // Format is checked locally first. Master admins go straight to page 4 without the
                // registration check and without an automatic SMS, so they must tap the resend
                // text themselves. Everyone else goes through checkRegisterPhone, whose success
                // both advances and sends the code.
                if (CommonUtils.matchPhone(newPhone)) {
                    if (CurrentUser.getCurrentUser().getUserDetails().getIsMasterAdmin().equals("1")) {
                        updateView(true);
                    } else {
                        presenter.checkRegisterPhone(newPhone);
                    }
                } else {
                    ToastUtil.showCenterToast("手机号格式错误，请重新输入");
                }
            }
        });

        checkSmsCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Manual request or resend, ignored while the countdown is running.
                sendSmsCode();
            }
        });

        checkSmsCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkSmsBtn.setEnabled(!TextUtils.isEmpty(editable.toString()));
            }
        });

        checkSmsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String smsCode = checkSmsCodeEt.getText().toString();
                // Builds the final request from the account ids, the password from page 2, the
                // number from page 3 and the code typed here.
                PhoneNumBody body = new PhoneNumBody();
                body.setBaseId(CurrentUser.getCurrentUser().getUserDetails().getBaseId());
                body.setUserId(CurrentUser.getCurrentUser().getUserDetails().getUserId());
                body.setPassword(password);
                body.setPhone(newPhone);
                body.setSmsCode(smsCode);
                presenter.resetPhone(body);
            }
        });
    }

    /**
     * Shifts pageIndex by one, hides all four panels, then shows only the panel for the new index.
     * When the index reaches 0, finish() is called but the method still runs, so every panel is
     * hidden and the switch falls to default. Page 1 uses the tab navigation colour on the
     * toolbar, and pages 2 to 4 use white.
     */
    private void updateView(boolean isForward) {
        if (isForward) {
            pageIndex++;
        } else {
            pageIndex--;
        }
        if (pageIndex == 0) {
            finish();
        }

        changePhoneView1.setVisibility(View.GONE);

        checkPwdView2.setVisibility(View.GONE);

        newPhoneView3.setVisibility(View.GONE);

        checkSMSView4.setVisibility(View.GONE);

        switch (pageIndex) {
            case 1:
                toolbar.setBackgroundResource(R.color.color_base_tab_nav);
                toolbarTitleTextView.setText("手机号");
                changePhoneView1.setVisibility(View.VISIBLE);
                break;
            case 2:
                // Inputs are reset only when a page is entered going forward, so stepping back
                // keeps what was typed on the page returned to.
                if (isForward) {
                    checkPwdEt.setText("");
                    isPwdDisplay = false;
                    checkPwdImg.setImageResource(R.mipmap.closeeye);
                    checkPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                toolbarTitleTextView.setText("");

                toolbar.setBackgroundResource(R.color.color_ffffff);
                checkPwdView2.setVisibility(View.VISIBLE);
                break;
            case 3:
                if (isForward) {
                    newPhoneEt.setText("");
                }

                toolbar.setBackgroundResource(R.color.color_ffffff);
                toolbarTitleTextView.setText("");
                newPhoneView3.setVisibility(View.VISIBLE);
                break;
            case 4:
                // Entering page 4 forward re-enables sending so that the sendSmsCode call right
                // after it in checkRegisterPhoneSuccess is not blocked by canGet.
                if (isForward) {
                    checkSmsCodeTv.setTextColor(getResources().getColor(R.color.color_c7ccd2));
                    checkSmsCodeTv.setText("重获取验证码");
                    canGet = true;
                }
                toolbar.setBackgroundResource(R.color.color_ffffff);
                toolbarTitleTextView.setText("");
                checkSmsphoneTv.setText(checkPhone());
                checkSMSView4.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void checkPwdSuccess() {
        // The password was accepted, so the flow moves from page 2 to page 3.
        updateView(true);
    }

    @Override
    public void checkRegisterPhoneSuccess() {
        // Order matters: updateView first sets canGet back to true on entering page 4, and only
        // then can sendSmsCode issue the request.
        updateView(true);
        sendSmsCode();
    }

    @Override
    public void resetPhoneSuccess() {
        // Hands the new number back to the caller under "data" and closes the screen.
        Intent intent = new Intent();
        intent.putExtra("data", newPhone);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onAutoLogin() {
        // Clears the stored user and opens the login screen as a new task, clearing the existing
        // back stack so this flow cannot be returned to.
        CurrentUser.getCurrentUser().removeCurrentUser();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(PhoneNumActivity.this, UserLoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Posts a JSON request for an SMS code to newPhone with type "9". canGet is cleared before the
     * call so repeated taps send nothing. The countdown starts right after the request is queued,
     * whatever the response, and sending stays blocked until it finishes. A reply whose status is
     * not 200 shows the server message with a rate-limit hint.
     */
    public void sendSmsCode() {
        if (!canGet) {
            return;
        }
        canGet = false;
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json; charset=utf-8");

        SmsCodeBody body = new SmsCodeBody(newPhone, "9");

        Retrofit retrofitV4 = RetrofitUtils.getRetrofitV4();
        retrofitV4.create(ApiService.class).getSmsCode(headerMap, body).enqueue(new RetrofitCallBack<RspModel<SmsCodeResult>>() {
            @Override
            public void onSuc(Response<RspModel<SmsCodeResult>> response) {
                if (response.body().getStatus() != 200) {
                    ToastUtil.showCenterToast(response.body().getMsg() + "，或验证码请求太过频繁");
                }
            }

            @Override
            public void onFail(String message) {
                ToastUtil.showCenterToast(message);
            }

            @Override
            public void onAutoLogin() {
            }
        });

        countDownTimer.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps one page back and consumes the key; on page 1 the index drops to 0 and the
        // activity finishes.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                updateView(false);
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
