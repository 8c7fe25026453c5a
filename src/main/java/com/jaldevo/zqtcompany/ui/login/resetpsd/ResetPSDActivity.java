/*
 * Runs a screen where the user types a new password twice and submits it either as a new
 * registration or as a password reset. onCreate binds the views, reads the account, phone, SMS
 * code and first-registration flag from the launching Intent, and then wires the listeners. Text
 * watchers keep the submit button enabled only while both fields are non-empty, and losing focus
 * warns about a password that fails the pattern. On submit, the two entries must match and pass
 * the pattern before ResetPresenter is called. Its success callback shows a toast, hands
 * CurrentUser a new empty UserDetails and opens ResetPSDSuccessActivity.
 */
package com.jaldevo.zqtcompany.ui.login.resetpsd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.register.requestbody.RegisterBody;

public class ResetPSDActivity extends BaseActivity implements View.OnClickListener,ResetContract.View {
    private ImageView backIv;
    private android.widget.ImageView psdImg;
    private android.widget.ImageView respsdImg;
    private ClearEditText psdEt;
    private ClearEditText respsdEt ;
    private Button okBtn ;
    /**
     * Masking state of each field, flipped by a click on its eye icon; false means the field uses
     * PasswordTransformationMethod.
     */
    private boolean isPsdDisplay = false;
    private boolean isRespsdDisplay = false ;
    /**
     * Intent extra keys a caller uses to pass the account name, phone number, SMS code and
     * first-registration flag into this screen.
     */
    public static final String RESET_ACCOUNT = "reset_account";
    public static final String RESET_PHONE = "reset_phone";
    public static final String RESET_SMS = "reset_sms";
    public static final String IS_FIRST_REG = "isFirstReg";
    /**
     * onCreate overwrites these empty defaults; getStringExtra returns null for an absent key, so
     * they may end up null.
     */
    private String resetPhone = "" ;
    private String resetAccount ="" ;
    private String resetSmsCode ="";
    private boolean isFirstReg = false;
    // 8~18位，须同时包含数字、小写字母和大写字母
    private String regex = "^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,18}$";
    /**
     * Created with the activity, but it reaches this view only after register() attaches it.
     */
    ResetPresenter presenter = new ResetPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backIv = (ImageView) findViewById(R.id.ic_toolbar_back) ;
        psdEt = (ClearEditText) findViewById(R.id.user_set_password_edittext);
        respsdEt = (ClearEditText) findViewById(R.id.user_reset_password_edittext);
        psdImg = findViewById(R.id.user_set_password);
        respsdImg = findViewById(R.id.user_reset_password);
        okBtn = (Button) findViewById(R.id.user_reset_btn) ;
        // isFirstReg defaults to false, so a caller that omits it gets the reset path on submit.
        Intent intent = getIntent() ;
        resetAccount = intent.getStringExtra(RESET_ACCOUNT) ;
        resetPhone = intent.getStringExtra(RESET_PHONE);
        resetSmsCode = intent.getStringExtra(RESET_SMS) ;
        isFirstReg = intent.getBooleanExtra(IS_FIRST_REG, false);
       initListener();
    }
    private void initListener(){

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        psdImg.setOnClickListener(this);
        respsdImg.setOnClickListener(this);
        okBtn.setOnClickListener(this);

        // Both watchers re-run checkBtnStatus after every edit, so the button always reflects the
        // current contents of both fields.
        psdEt.addTextChangedListener(new TextWatcher() {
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
        respsdEt.addTextChangedListener(new TextWatcher() {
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
        // On focus loss, a non-empty password that fails the pattern only shows a warning toast;
        // empty input is ignored, and focus moves on either way.
        psdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String psd = psdEt.getText().toString().trim();
                    if (TextUtils.isEmpty(psd)) {
                        return;
                    } else {
                        // Example: Abcdefg1 (8 characters) matches; abcdefg1 fails the uppercase
                        // lookahead; a 19-character string fails the {8,18} bound.
                        if (!psd.matches(regex)){
                            ToastUtil.showCenterToast("密码需8~18个字符，密码必须同时包含大写字母、小写字母和数字");
                            return ;
                        }
                    }
                }
            }
        }) ;
        // Same check for the confirmation field.
        respsdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String psd = respsdEt.getText().toString().trim();
                    if (TextUtils.isEmpty(psd)) {
                        return;
                    } else {
                        if (!psd.matches(regex)){
                            ToastUtil.showCenterToast("密码需8~18个字符，密码必须同时包含大写字母、小写字母和数字");
                            return ;
                        }
                    }
                }
            }
        }) ;

    }
    /**
     * Enables submit whenever both fields hold at least one character; pattern and equality are
     * checked only in onClick. Nothing is trimmed here, so a field of spaces counts as filled.
     */
    private void checkBtnStatus(){
        String resetPsd = psdEt.getText().toString()  ;
        String resetPsdAgain = respsdEt.getText().toString() ;

        if (!TextUtils.isEmpty(resetPsdAgain)&& !TextUtils.isEmpty(resetPsd)){
            okBtn.setEnabled(true);
        }else{
            okBtn.setEnabled(false);
        }
    }

    /**
     * Gives CurrentUser a freshly constructed UserDetails before opening the success screen; this
     * activity is not finished here.
     */
    private void gotoUserLogin(){
        UserDetails currentUserDetails = new UserDetails();
        CurrentUser.getCurrentUser().updateCurrentUser(currentUserDetails);
        Intent registerSuccessIntent = new Intent() ;
        registerSuccessIntent.setClass(this,ResetPSDSuccessActivity.class);
        startActivity(registerSuccessIntent);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id: the two eye icons toggle masking, and the submit
        // button validates and sends.
        switch (v.getId()){
            case R.id.user_reset_password:
                isRespsdDisplay = !isRespsdDisplay ;
                if (isRespsdDisplay){
                    respsdImg.setImageResource (R.mipmap.openeye) ;
                    // HideReturnsTransformationMethod shows the characters as typed;
                    // PasswordTransformationMethod masks them.
                    respsdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    respsdImg.setImageResource (R.mipmap.closeeye);
                    respsdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back after the last character once the transformation changes,
                // so typing continues at the end.
                respsdEt.setSelection(respsdEt.getText().length());
                break;
            case R.id.user_set_password:
                isPsdDisplay = !isPsdDisplay ;
                if (isPsdDisplay){
                    psdImg.setImageResource(R.mipmap.openeye);
                    psdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    psdImg.setImageResource(R.mipmap.closeeye);
                    psdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                psdEt.setSelection(psdEt.getText().length());
                break;
            case R.id.user_reset_btn:
                // Unlike the focus checks, this path does not trim, so leading or trailing spaces
                // count toward both the equality test and the pattern.
                String psd = psdEt.getText().toString() ;

                // The mismatch check runs first; only equal entries reach the pattern test.
                if (!psd.equals(respsdEt.getText().toString())){
                    ToastUtil.showCenterToast("请确认新密码是否一致");
                    return ;
                }else {
                    // With isFirstReg set, a valid password completes registration with the phone,
                    // SMS code, account and password. Otherwise a valid password becomes a reset
                    // request of type com, keyed by the phone number. An invalid password shows
                    // the rule and sends nothing.
                    if (psd.matches(regex) && isFirstReg){
                        RegisterBody registerBody = new RegisterBody();
                        registerBody.setPhone(resetPhone);
                        registerBody.setSmsCode(resetSmsCode);
                        registerBody.setUsername(resetAccount);
                        registerBody.setPassword(psd);
                        presenter.register(registerBody);
                    } else if (psd.matches(regex)){
                        ResetPsdBody resetPsdBody = new ResetPsdBody();
                        resetPsdBody.setPassword(psd);
                        resetPsdBody.setUsername(resetPhone);
                        resetPsdBody.setType("com");
                        presenter.resetPsds(resetPsdBody);
                    } else{
                        ToastUtil.showCenterToast("密码需8~18个字符，密码必须同时包含大写字母、小写字母和数字");
                        return ;
                    }
                }
                break;
        }
    }
    /**
     * Caps total text length at mMaxLength. An insertion is cut to the space left, and a toast
     * appears whenever input had to be cut.
     */
    public class MaxTextLengthFilter implements InputFilter {  //限制输入长度

        private int mMaxLength;

        public MaxTextLengthFilter(int max) {
            mMaxLength = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // leftLength is the room left once the replaced range (dend - dstart) is taken out of
            // dest. Example: max 10, dest length 8, replacing 2 characters gives leftLength = 10 -
            // 6 = 4. Pasting 6 characters gives match = 6, so the toast shows and only the first 4
            // are kept.
            int leftLength = mMaxLength - (dest.length() - (dend - dstart));
            int match = end - start;
            if (leftLength < match) {
                ToastUtil.showCenterToast("最多只能输入" + mMaxLength + "个字");
            }
            if (leftLength <= 0) {
                // An empty result rejects the whole insertion when no room is left.
                return "";
            }
            if (leftLength >= match) {
                return null; // keep original
            }
            // Keeps only the leading leftLength characters of the inserted range.
            int newEnd = leftLength + start;
            CharSequence source2 = source.subSequence(start, newEnd);

            return source2;
        }
    }
    @Override
    public int layoutID() {
        return R.layout.user_reset_psd;
    }
    @Override
    public void register() {
        presenter.attachView(this);
    }

    @Override
    public void registerSuccess(String data) {
        ToastUtil.showCenterToast("注册成功",R.mipmap.icon_toast_ok);
        gotoUserLogin();
    }
    @Override
    public void resetPsdSuccess() {
        ToastUtil.showCenterToast("重置成功",R.mipmap.icon_toast_ok);
        gotoUserLogin();
    }
    @Override
    public void unRegister() {
        presenter.detachView();
    }
}
