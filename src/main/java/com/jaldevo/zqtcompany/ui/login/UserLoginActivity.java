/*
 * Runs the login screen. It has two account kinds (enterprise or personal, held in `type`) and two
 * input modes (password with an image captcha, or phone with an SMS code, held in `inputType`).
 * Input is handed to UserLoginPresenter, and results come back through the UserLoginContract.View
 * callbacks: checkCodeSucc, checkAccountSucc/checkAccountError, loginSuccess/loginFail and
 * getComList. A successful login either forces a password change or fetches the company list,
 * which openByComList turns into a chooser page or the main page. Shared preferences carry the
 * account type, the input mode and a login_finish flag that onResume reads to close this screen.
 * At start it also asks for the install-packages permission and runs the app update helper.
 */
package com.jaldevo.zqtcompany.ui.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.contact.company.main.bean.AllEnterpriseBean;
import com.jaldevo.contact.company.main.bean.GetBusinessCardBean;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.basecontainer.SaveLogUtil;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.service.web.SSLCertificatesInit;
import com.jaldevo.lib.base.update.ParseXmlService;
import com.jaldevo.lib.base.update.UpdateHelper2;
import com.jaldevo.lib.base.update.VersionUtil;
import com.jaldevo.lib.base.update.downloadmanager.DownloadManagerHelper;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.AppUtils;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.util.status.Eyes;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.lib.base.view.textview.BorderTextView;
import com.jaldevo.lib.container.webview.JSWebView;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.app.SingleUtils;
import com.jaldevo.zqtcompany.ui.forcepwd.ForceChangePwdActivity;
import com.jaldevo.zqtcompany.ui.login.callback.CallBackActivity;
import com.jaldevo.zqtcompany.ui.login.callback.SmsCodeResult;
import com.jaldevo.zqtcompany.ui.login.com.ComChooseActivity;
import com.jaldevo.zqtcompany.ui.login.com.ComPersonChooseActivity;
import com.jaldevo.zqtcompany.ui.main.UserMainActivity;
import com.jaldevo.zqtcompany.ui.register.RegisterActivity;
import com.jaldevo.zqtcompany.ui.register.requestbody.SmsCodeBody;
import com.jaldevo.zqtcompany.webservice.ApiService;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UserLoginActivity extends BaseActivity implements UserLoginContract.View {
    /**
     * Created with the activity; register() attaches this view to it and unRegister() detaches it,
     * so presenter callbacks only reach the screen while it is attached.
     */
    UserLoginPresenter userLoginPresenter = new UserLoginPresenter();
    private EditText usernameEditText;
    private EditText passwordEditText;
    private EditText vercodeEditText;
    private ImageView vercodeImg;
    private Button loginBtn;
    private TextView switchLABtn;
    private TextView loginTypeTv;
    /**
     * 0 is enterprise login and 1 is personal login. The "login_account_type" preference mirrors
     * it as COM or PER, and loginSuccess turns it into the getComList argument "1" or "0".
     */
    private int type = 0;
    private ImageView ivBack;
    private JSWebView webView;
    private TextView user_register_btn;
    /**
     * Lets onResume skip the login_finish check on the first resume that follows onCreate, so the
     * flag is only acted on when the user comes back to this screen.
     */
    private boolean isFirst = true;
    private TextView switchInputBtn;  // 输入 账号密码输入 和 验证码输入 方式
    private int inputType = 0;  // 0-账号密码输入 1-验证码输入 默认为0
    private LinearLayout pwdLl;  // 账号密码输入
    private LinearLayout codeLl;  // 验证码输入
    private ClearEditText phoneEt;
    private ClearEditText codeEt;
    private BorderTextView getCodeTv;
    /**
     * Controls whether tapping getCodeTv sends an SMS. Only checkAccountSucc sets it true, or the
     * countdown's end while the account is still valid. A tap clears it at once, which blocks
     * repeated sends.
     */
    private boolean canGet = false;
    /**
     * True after the presenter accepts the typed phone and false again once the phone stops
     * matching the pattern. In SMS mode the login button is enabled only while this is true.
     */
    private boolean isValid = false;
    private TextView callBackTv;
    /**
     * Key of the captcha image currently shown, sent with the password login. It is replaced every
     * time checkCodeSucc receives a new image.
     */
    private String checkCodeKey;
    private ImageView psdImg;  // 密码明文显示图标
    private boolean isPsdDisplay = false;  // 判断密码是否为明文显示
    /**
     * Static update state: the OkHttp callback in checkUpdate fills it on a background thread, and
     * showAlertView and the download read it later.
     */
    private static HashMap<String, String> versionInfo;
    private static String filePath;
    private static String UpdateData;
    /**
     * Request code for the unknown-sources settings screen; onActivityResult matches it to rerun
     * the update.
     */
    private final int REQUEST_CODE_APP_INSTALL = 999;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Sets the entry animation, then lets BaseActivity inflate layoutID() before any
        // findViewById call below.
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
        super.onCreate(savedInstanceState);
        Eyes.translucentStatusBar(this, true);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        usernameEditText = (EditText) findViewById(R.id.user_login_username_edittext);
        usernameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        passwordEditText = (EditText) findViewById(R.id.user_login_password_edittext);
        vercodeEditText = (EditText) findViewById(R.id.user_login_verification_code);
        vercodeImg = (ImageView) findViewById(R.id.user_verification_code);
        loginBtn = (Button) findViewById(R.id.user_login_btn);
        callBackTv = (TextView) findViewById(R.id.userlogin_act_call_back);
        user_register_btn = (TextView) findViewById(R.id.user_register_btn);
        loginTypeTv = (TextView) findViewById(R.id.login_type_tip);
        switchLABtn = (TextView) findViewById(R.id.login_type_switchAccountBtn);
        psdImg = (ImageView) findViewById(R.id.user_reset_password);
        switchInputBtn = (TextView) findViewById(R.id.login_inputType);
        pwdLl = (LinearLayout) findViewById(R.id.userlogin_act_inputpwd_ll);
        codeLl = (LinearLayout) findViewById(R.id.userlogin_act_inputcode_ll);
        phoneEt = findViewById(R.id.user_login_codePhone_edittext);
        codeEt = findViewById(R.id.user_login_code_edittext);
        getCodeTv = findViewById(R.id.userlogin_getCode);


        // Resets preferences to match the default state: enterprise type (type 0), and
        // login_finish false so that onResume does not close the screen on a stale flag.
        AppSPManager.saveValue("login_account_type", "COM");
        AppSPManager.saveValue("login_finish", false);

        // The privacy dialog appears while the agreement preference is empty or "0".
        String isAgree = AppSPManager.getValue(String.class, "isAgreeYS");
        if (isAgree.equals("") || isAgree.equals("0")) {
            PrivacyDialog dialog = new PrivacyDialog(this);
            dialog.show();
        }

        initListener();
        // Requests the first captcha image; it is shown asynchronously in checkCodeSucc.
        userLoginPresenter.checkCode();
        // Starts the install-permission request, and the update check that follows it.
        checkIsAndroidO();
    }


    @Override
    public int layoutID() {
        return R.layout.userlogin_act;
    }

    /**
     * 监听输入框变化 改变登录按钮状态
     */
    private void checkBtnStatus() {
        // Password mode only: the show/hide eye is visible while the password is non-empty, and
        // login is enabled once both account and password are non-empty. The captcha field is not
        // checked here.
        String name = usernameEditText.getText().toString();
        String pd = passwordEditText.getText().toString();
        if (!StringUtils.isEmpty(pd)) {
            psdImg.setVisibility(View.VISIBLE);
        } else {
            psdImg.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pd)) {
            loginBtn.setEnabled(true);
        } else {
            loginBtn.setEnabled(false);
        }
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit that yields a valid phone number starts a presenter account check. Its
                // result arrives later in checkAccountSucc or checkAccountError, so the isValid
                // read below may still hold the previous check's result.
                if (CommonUtils.matchPhone(phoneEt.getText().toString())) {
                    userLoginPresenter.checkAccount(phoneEt.getText().toString());
                } else {
                    // The phone no longer matches, so sending is blocked, any running countdown is
                    // stopped and the code button returns to its grey "get code" look.
                    isValid = false;
                    canGet = false;
                    countDownTimer.cancel();
                    getCodeTv.setText("获取验证码");
                    getCodeTv.setTextColor(getResources().getColor(R.color.color_c7ccd2));
                    getCodeTv.setStrokeColor(getResources().getColor(R.color.color_c7ccd2));
                }
                // SMS-mode login needs a non-empty phone, a non-empty code and an accepted
                // account.
                if (TextUtils.isEmpty(editable.toString()) || StringUtils.isEmpty(codeEt.getText().toString())) {
                    loginBtn.setEnabled(false);
                } else {
                    if (isValid) {
                        loginBtn.setEnabled(true);
                    } else {
                        loginBtn.setEnabled(false);
                    }
                }
            }
        });

        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as the phone watcher, evaluated when the code changes.
                if (TextUtils.isEmpty(editable.toString()) || StringUtils.isEmpty(phoneEt.getText().toString())) {
                    loginBtn.setEnabled(false);
                } else {
                    if (isValid) {
                        loginBtn.setEnabled(true);
                    } else {
                        loginBtn.setEnabled(false);
                    }
                }
            }
        });

        getCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // canGet is cleared before the request so a second tap during the send does
                // nothing; the countdown's end or a fresh account check sets it back.
                if (canGet) {
                    canGet = false;

                    String phone = phoneEt.getText().toString();
                    sendSmsCode(phone);

                    countDownTimer.start();
                }
            }
        });

        psdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between plain and masked password and swaps the eye icon to match.
                isPsdDisplay = !isPsdDisplay;
                if (isPsdDisplay) {
                    psdImg.setImageResource(R.mipmap.openeye);
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    psdImg.setImageResource(R.mipmap.closeeye);
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // Puts the cursor back at the end, since changing the transformation method moves
                // it.
                passwordEditText.setSelection(passwordEditText.getText().length());
            }
        });

        usernameEditText.addTextChangedListener(new TextWatcher() {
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

        passwordEditText.addTextChangedListener(new TextWatcher() {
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

        vercodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userLoginPresenter.checkCode();
            }
        });

        switchLABtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to personal limits the account field to phone input and stores PER;
                // switching back to enterprise accepts any text (credit code or phone) and stores
                // COM.
                if (type == 0) {
                    // 切换为个人登录
                    type = 1;
                    AppSPManager.saveValue("login_account_type", "PER");
                    switchLABtn.setText("切换企业账号");
                    loginTypeTv.setText("个人账号登录");
                    usernameEditText.setHint("请输入手机号");
                    usernameEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                } else {
                    type = 0;
                    AppSPManager.saveValue("login_account_type", "COM");
                    switchLABtn.setText("切换个人账号");
                    loginTypeTv.setText("企业账号登录");
                    usernameEditText.setHint("请输入统一社会信用代码/手机号");
                    usernameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
        });

        switchInputBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the visible input block. The callBackTv entry is only shown in password
                // mode.
                if (inputType == 0) {
                    inputType = 1;
                    switchInputBtn.setText("使用账号密码登录");
                    callBackTv.setVisibility(View.GONE);
                    codeLl.setVisibility(View.VISIBLE);
                    pwdLl.setVisibility(View.GONE);
                } else {
                    inputType = 0;
                    switchInputBtn.setText("使用手机验证码登录");
                    callBackTv.setVisibility(View.VISIBLE);
                    codeLl.setVisibility(View.GONE);
                    pwdLl.setVisibility(View.VISIBLE);
                }
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Password mode records input type "0". A personal account must be a valid phone,
                // while an enterprise account goes through unchecked. The captcha text and
                // checkCodeKey travel with the credentials.
                if (inputType == 0) {
                    AppSPManager.saveValue("login_account_inputtype", "0");
                    if (type == 1) {
                        if (!CommonUtils.matchPhone(usernameEditText.getText().toString())) {
                            ToastUtil.showCenterToast("手机号不合法，请重新输入");
                            return;
                        }
                    }
                    userLoginPresenter.userlogin(UserLoginActivity.this, usernameEditText.getText().toString(), passwordEditText.getText().toString(), vercodeEditText.getText().toString(), checkCodeKey);
                } else {
                    // SMS mode records input type "1" and requires a valid phone before logging in
                    // with phone and code.
                    AppSPManager.saveValue("login_account_inputtype", "1");
                    if (!CommonUtils.matchPhone(phoneEt.getText().toString())) {
                        ToastUtil.showCenterToast("手机号不合法，请重新输入");
                        return;
                    }
                    userLoginPresenter.userlogin2(UserLoginActivity.this, phoneEt.getText().toString(), codeEt.getText().toString());
                }

            }
        });

        callBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(UserLoginActivity.this, CallBackActivity.class);
                startActivity(intent);
            }
        });

        user_register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setClass(UserLoginActivity.this, RegisterActivity.class);
                // Tells RegisterActivity that it was opened from the login screen's register
                // entry.
                intent.putExtra("isFirstReg", true);
                startActivity(intent);
            }
        });

    }

    /**
     * 60-second countdown ticking once a second that drives the code button label. Integer
     * division gives whole seconds, for example 59000 ms shows "59s".
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

            getCodeTv.setTextColor(getResources().getColor(R.color.color_488df9));
            getCodeTv.setStrokeColor(getResources().getColor(R.color.color_488df9));
            getCodeTv.setText(millisUntilFinished / 1000 + "s 后重新获取");
        }

        @Override
        public void onFinish() {
            // At the end, resending is enabled again (blue, canGet true) only if the account check
            // still holds; otherwise the button stays grey and disabled. Either way the label
            // switches to "get again".
            if (isValid != true || TextUtils.isEmpty(phoneEt.toString())) {
                getCodeTv.setTextColor(getResources().getColor(R.color.color_c7ccd2));
                getCodeTv.setStrokeColor(getResources().getColor(R.color.color_c7ccd2));
                canGet = false;
            } else {
                getCodeTv.setTextColor(getResources().getColor(R.color.color_488df9));
                getCodeTv.setStrokeColor(getResources().getColor(R.color.color_488df9));
                canGet = true;
            }

            getCodeTv.setText("重新获取");
        }
    };


    @Override
    public void checkCodeSucc(CheckCodeBase64 checkCodeBase64) {

        // Keeps the captcha key for the next password login, strips the JPEG data-URI prefix so
        // that only Base64 remains, and decodes it into the bitmap shown.
        checkCodeKey = checkCodeBase64.getKey();
        String imgPos = checkCodeBase64.getCode().replace("data:image/jpg;base64,", "");
        byte[] bitmapArray;
        bitmapArray = Base64.decode(imgPos, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        vercodeImg.setImageBitmap(bitmap);
    }

    @Override
    public void getComList(List<GetBusinessCardBean> list, String item) {
        // The login screen closes only when openByComList actually opened a next page.
        if (openByComList(this, list, item)) {
            finish();
        }
    }

    /**
     * 登录后按企业列表进入下一页（启动页自动登录后同样调用）：没有或有多个企业进入企业选择页（个人账号进入个人的），
     * 只有一个企业时保存所选企业并进入主页。
     *
     * @return 是否打开了下一页；企业信息为空时为 false
     */
    public static boolean openByComList(Activity activity, List<GetBusinessCardBean> list, String item) {
        // Logs a visit under the current user's base id, so a logged-in current user is required
        // before this is called.
        SaveLogUtil.save("com", "visit", "", CurrentUser.getCurrentUser().getUserDetails().getBaseId());
        // With no companies, or more than one, the user goes to a chooser. Item "0" (personal
        // login, from loginSuccess) picks the personal chooser; anything else, including null,
        // picks the enterprise chooser.
        if (list == null || list.size() <= 0) {
            if (!StringUtils.isEmpty(item) && item.equals("0")) {
                Intent intent = new Intent();
                intent.setClass(activity, ComPersonChooseActivity.class);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(activity, ComChooseActivity.class);
                activity.startActivity(intent);
            }

        } else if (list.size() > 1) {
            if (!StringUtils.isEmpty(item) && item.equals("0")) {
                Intent intent = new Intent();
                intent.setClass(activity, ComPersonChooseActivity.class);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(activity, ComChooseActivity.class);
                activity.startActivity(intent);
            }
        } else if (list.size() == 1) {
            // With exactly one company no choice is needed: it is stored as the selected company
            // and the main page opens. A null element is the only case that returns false.
            GetBusinessCardBean bean = list.get(0);
            if (bean == null) {
                ToastUtil.showCenterToast("企业信息为空");
                return false;
            }
            // When this screen resumes again, onResume sees the flag, clears it and finishes.
            AppSPManager.saveValue("login_finish", true);
            // isComAuth is true only when the audit status is exactly "1"; null, empty or any
            // other value stores false.
            if (bean.getAuditStatus() != null && !StringUtils.isEmpty(bean.getAuditStatus()) && bean.getAuditStatus().equals("1")) {
                AppSPManager.saveValue("isComAuth", true);
            } else {
                AppSPManager.saveValue("isComAuth", false);
            }
            AppSPManager.saveValue("auditId", bean.getId());
            AppSPManager.saveValue("select_com_info", new Gson().toJson(bean));
            AppSPManager.saveValue("auditStatus", bean.getAuditStatus());
            AppSPManager.saveValue("companyName", bean.getCompanyName());
            AppSPManager.saveValue("companyId", bean.getId());
            AppSPManager.saveValue("temp_base_id", bean.getComId());
            AppSPManager.saveValue("temp_name", bean.getCompanyName());
            AppSPManager.saveValue("baseId", bean.getComId());
            SingleUtils.getInstance().setCurBaseId(bean.getComId());

            // Mirrors the same company into the SingleUtils singleton, using the fields the main
            // page reads from AllEnterpriseBean.
            AllEnterpriseBean companyInfo = new AllEnterpriseBean();
            companyInfo.setAdress(bean.getCompanyAddress());
            companyInfo.setIsMasterAdmin(bean.getIsMasterAdmin());
            companyInfo.setBaseid(bean.getComId());
            companyInfo.setName(bean.getCompanyName());
            companyInfo.setId(bean.getId());
            SingleUtils.getInstance().setAllEnterpriseBean(companyInfo);


            Intent intent = new Intent();
            intent.setClass(activity, UserMainActivity.class);
            activity.startActivity(intent);
        }
        return true;
    }

    @Override
    public void loginFail() {
        // After a failed login a new captcha is fetched and the typed captcha cleared, so the next
        // attempt pairs fresh text with a fresh checkCodeKey.
        userLoginPresenter.checkCode();
        vercodeEditText.setText("");
    }

    @Override
    public void loginSuccess(UserDetails userDetails) {
        // The flag is stored and then read back. A logged-in user with a non-zero value goes to
        // the forced password change page instead of company selection.
        AppSPManager.saveValue("isPwNum", userDetails.getIsPwNum());
        if (CurrentUser.getCurrentUser().hasLogin() && AppSPManager.getValue(Integer.class, "isPwNum") != 0) {
            Intent intent = new Intent();
            intent.setClass(UserLoginActivity.this, ForceChangePwdActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Enterprise login (type 0) asks for list "1" and personal login asks for "0";
            // openByComList treats "0" as personal.
            if (type == 0) {
                userLoginPresenter.getComList("1");
            } else {
                userLoginPresenter.getComList("0");
            }
        }
    }


    @Override
    public void checkAccountSucc(String result) {
        // Marks the phone as accepted and enables login only if a code has already been typed. It
        // also unlocks and colours the get-code button.
        isValid = true;
        if (TextUtils.isEmpty(phoneEt.toString()) || StringUtils.isEmpty(codeEt.getText().toString())) {
            loginBtn.setEnabled(false);
        } else {
            loginBtn.setEnabled(true);
        }

        canGet = true;
        getCodeTv.setTextColor(getResources().getColor(R.color.color_488df9));
        getCodeTv.setStrokeColor(getResources().getColor(R.color.color_488df9));
    }

    @Override
    public void checkAccountError() {
        // Locks and greys the get-code button and stops any countdown; isValid is left unchanged
        // here.
        canGet = false;
        countDownTimer.cancel();
        getCodeTv.setText("获取验证码");
        getCodeTv.setTextColor(getResources().getColor(R.color.color_c7ccd2));
        getCodeTv.setStrokeColor(getResources().getColor(R.color.color_c7ccd2));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume only clears isFirst. Later resumes close this screen when a company
        // selection finished the login elsewhere.
        if (isFirst) {
            isFirst = false;
        } else if (AppSPManager.getValue(Boolean.class, "login_finish")) {
            AppSPManager.saveValue("login_finish", false);
            finish();
        }

    }

    @Override
    public void register() {
        userLoginPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        userLoginPresenter.detachView();
    }

    /**
     * 发送短信验证码
     */
    public void sendSmsCode(String phone) {

        // Posts the phone with a fixed sign name and template code as JSON through the V4 Retrofit
        // client. Failures and non-200 statuses only show a toast.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json; charset=utf-8");

        SmsCodeBody codeBody = new SmsCodeBody();
        codeBody.setPhone(phone);
        codeBody.setSignName("宜兴市政企服务平台");
        codeBody.setTempCode("SMS_200190971");
        retrofit2.Call<RspModel<SmsCodeResult>> baseBeanCall = RetrofitUtils.getRetrofitV4().create(ApiService.class).getSmsCode(headerMap, codeBody);
        baseBeanCall.enqueue(new RetrofitCallBack<RspModel<SmsCodeResult>>() {
            @Override
            public void onFail(String result) {
                ToastUtil.showCenterToast(result);
            }

            @Override
            public void onAutoLogin() {

            }

            @Override
            public void onSuc(retrofit2.Response<RspModel<SmsCodeResult>> response) {
                // Assumes a non-null body; a non-200 status shows the server message along with a
                // too-frequent-requests hint.
                if (response.body().getStatus() != 200) {
                    ToastUtil.showCenterToast(response.body().getMsg() + "，或验证码请求太过频繁");
                }
            }
        });

        // Starts the 60-second countdown as soon as the request is queued, without waiting for the
        // reply.
        countDownTimer.start();

    }


    private void checkIsAndroidO() {
        // requestEach emits one Permission. If granted, the update runs. If refused on Android 8.0
        // or later, the unknown-sources settings page opens and onActivityResult reruns the
        // update. Below 8.0 the update runs anyway.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .requestEach(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted) {
                            UpdateHelper2.doUpdate(false, UserLoginActivity.this, UserLoginActivity.this);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ToastUtil.showCenterToast("android8.0以上在线更新，需要授权安装未知来源应用权限才能在线更新");
                            startInstallPermissionSettingActivity(UserLoginActivity.this);
                        } else {
                            UpdateHelper2.doUpdate(false, UserLoginActivity.this, UserLoginActivity.this);
                        }
                    }
                });
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity(Context context) {
        if (context == null) {
            return;
        }
        // The package URI opens this app's own entry in the unknown-sources settings.
        Uri packageUri = Uri.parse("package:" + getPackageName());
        //注意这个是8.0新API
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from that settings screen reruns the update; any other result is
        // ignored here.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_APP_INSTALL) {
            UpdateHelper2.doUpdate(false, UserLoginActivity.this, UserLoginActivity.this);
        }
    }

    /**
     * update
     */
    private void checkUpdate() {
        // The APK goes under external storage in a folder named by
        // BaseApplication.LAST_PACKAGE_NAME. Everything in that folder is deleted first so no old
        // APK remains.
        String fileDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + BaseApplication.LAST_PACKAGE_NAME + "/";

        filePath = fileDirectory + AppUtils.getAppName() + ".apk";
        File file = new File(filePath);
        File parentFile = file.getParentFile();
        deleteFilesByDirectory(parentFile);
        //1.获得okhttp对象
        OkHttpClient okHttpClient = new OkHttpClient();
        SSLSocketFactory[] sslParams = new SSLSocketFactory[1];
        X509TrustManager[] x509TrustManagers = new X509TrustManager[1];
        SSLCertificatesInit.init(sslParams, x509TrustManagers);
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        // Five-second connect timeout and 3000-second read and write timeouts, with SSL objects
        // filled into one-element arrays by SSLCertificatesInit.
        builder.connectTimeout(5, TimeUnit.SECONDS).sslSocketFactory(sslParams[0], x509TrustManagers[0]).writeTimeout(3000, TimeUnit.SECONDS).readTimeout(3000, TimeUnit.SECONDS).retryOnConnectionFailure(true);
        //2.创建一个Request对象
        Request request = new Request.Builder().addHeader("Referer", "*.vendor-cloud.example").url(CommonConstants.WEB_UPDATE_URL).build();
        //3.把Request 封装成Call对象
        Call call = okHttpClient.newCall(request);
        //4.发送请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Runs on OkHttp's background thread, reading the whole update page as a string.
                String content = response.body().string();
                ParseXmlService service = new ParseXmlService();
                versionInfo = new HashMap<>();
                try {
                    // Cuts out the version_info element. The end index adds 2 + 13 = 15, the
                    // length of the closing tag, so the tag is included. If either tag is missing,
                    // substring throws and the exception is only printed.
                    int start_pos = content.indexOf("<version_info>");
                    int end_pos = content.indexOf("</version_info>") + 2 + 13;
                    UpdateData = content.substring(start_pos, end_pos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (UpdateData != null && !UpdateData.equals("")) {
                    InputStream ins = new ByteArrayInputStream(UpdateData.getBytes());
                    try {
                        versionInfo = service.parseXml(ins);
                        // A newer server VersionCode than the installed one triggers the update
                        // dialog, posted to the main looper because dialogs must be created on the
                        // UI thread.
                        if (Integer.parseInt(versionInfo.get("VersionCode").toString()) > VersionUtil.getVersionCode(UserLoginActivity.this)) {
                            //新版本提示
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    showAlertView();

                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    // 删除文件夹下所有文件,所有层次
    private static void deleteFilesByDirectory(File directory) {
        // Recursive depth-first delete: files are removed, each directory is emptied and then
        // removed, and a null listFiles result is treated as empty.
        if (directory.isFile()) {
            directory.delete();
        } else if (directory.isDirectory()) {
            File[] fileList = directory.listFiles();
            if (fileList == null || fileList.length == 0) {
                directory.delete();
                return;
            }
            for (int i = 0; i < fileList.length; i++) {
                deleteFilesByDirectory(fileList[i]);
            }
            directory.delete();
        }
    }


    //升级的弹出窗
    private void showAlertView() {
        // Reads the parsed version fields; the dialog cannot be cancelled, so the user has to pick
        // one of the two buttons.
        String versionName = versionInfo.get("VersionName");
        String description = versionInfo.get("VersionDescription");
        String versionURL = versionInfo.get("VersionURL");
        final View v = LayoutInflater.from(UserLoginActivity.this).inflate(R.layout.alert_dialog, null);
        AlertDialog alertDialog = new AlertDialog.Builder(this).setView(v).setCancelable(false).create();
        TextView msg = (TextView) v.findViewById(R.id.tv_msg);
        TextView bt_left = (TextView) v.findViewById(R.id.bt_left);
        TextView bt_right = (TextView) v.findViewById(R.id.bt_right);
        msg.setText("发现新版本!" + "版本名称:" + versionName + "," + "是否需要更新 ?");
        bt_left.setText("下次再说");
        bt_right.setText("立即更新");
        bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Uses the same permission branching as checkIsAndroidO. When allowed,
                // DownloadManagerHelper downloads versionURL to filePath, or a toast appears if
                // the URL is empty.
                RxPermissions rxPermissions = new RxPermissions(UserLoginActivity.this);
                rxPermissions
                        .requestEach(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) {
                                if (permission.granted) {
                                    DownloadManagerHelper downloadManagerHelper = new DownloadManagerHelper(UserLoginActivity.this);
                                    if (!StringUtils.isEmpty(versionURL)) {
                                        downloadManagerHelper.updateForNotification(UserLoginActivity.this, versionURL, filePath);
                                    } else {
                                        ToastUtil.showCenterToast("应用地址不存在 ");
                                    }
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    startInstallPermissionSettingActivity(UserLoginActivity.this);

                                } else {
                                    DownloadManagerHelper downloadManagerHelper = new DownloadManagerHelper(UserLoginActivity.this);
                                    if (!StringUtils.isEmpty(versionURL)) {
                                        downloadManagerHelper.updateForNotification(UserLoginActivity.this, versionURL, filePath);
                                    } else {
                                        ToastUtil.showCenterToast("应用地址不存在 ");
                                    }
                                }
                            }
                        });

            }
        });

        alertDialog.show();

    }

}
