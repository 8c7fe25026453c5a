/*
 * Screen for changing the signed-in user's password, with three masked fields (current, new,
 * confirmation), each paired with an eye icon that switches it between masked and plain text. Text
 * watchers keep the confirm button enabled only while all three fields hold text. Leaving the new
 * or confirmation field shows a toast if its trimmed text breaks the password pattern. A click
 * runs the full checks in a fixed order before handing both passwords to the presenter, which
 * answers through updateSuccess or onAutoLogin; both replace the stored user details and restart
 * at the login screen in a fresh task.
 */
package com.jaldevo.zqtcompany.ui.setting.pinfo.pwd;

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

import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;

public class UpdatePwdActivity extends BaseActivity implements UpdatePwdContract.View {

    private Toolbar toolbar;
    private ClearEditText oldPwdEt, newPwdEt, surePwdEt;
    private ImageView oldPwdImg, newPwdImg, surePwdImg;
    /**
     * Eye toggle flags, one per field: after a click, true means the field shows plain text with
     * the open-eye icon, and false means it is masked with the closed-eye icon.
     */
    private boolean oldstatus = false, newstatus = false, surestatus = false;
    private Button okBtn;
    /**
     * The lookaheads require at least one digit, one lowercase and one uppercase letter anywhere,
     * and the total length must be 8 to 18 characters; for example "Abcdefg1" matches, "abcdefg1"
     * fails (no uppercase) and "Ab1" fails (too short).
     */
    private String regex = "^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,18}$";

    /**
     * Created together with the activity, but it only reaches this screen after register attaches
     * it as the view.
     */
    UpdatePwdPresenter updatePwdPresenter = new UpdatePwdPresenter();

    /**
     * Enables the button only when none of the three fields is empty; it checks for presence, not
     * the password rules, which the click handler checks.
     */
    private void checkBtnStatus() {
        String oldPassword = oldPwdEt.getText().toString();
        String newPassword = newPwdEt.getText().toString();
        String surePassword = surePwdEt.getText().toString();
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(surePassword)) {
            okBtn.setEnabled(false);
        } else {
            okBtn.setEnabled(true);
        }
    }

    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The three eye handlers are identical apart from their field: flip the flag, swap the
        // icon, then swap the transformation method so the same text is shown plain or masked.
        oldPwdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oldstatus = !oldstatus;
                if (oldstatus) {
                    oldPwdImg.setImageResource(R.mipmap.openeye);
                    oldPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    oldPwdImg.setImageResource(R.mipmap.closeeye);
                    oldPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Switching the transformation method can move the cursor, so it is put back at
                // the end of the text for continued typing.
                oldPwdEt.setSelection(oldPwdEt.getText().length());
            }
        });
        newPwdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newstatus = !newstatus;
                if (newstatus) {
                    newPwdImg.setImageResource(R.mipmap.openeye);
                    newPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    newPwdImg.setImageResource(R.mipmap.closeeye);
                    newPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                newPwdEt.setSelection(newPwdEt.getText().length());
            }
        });
        surePwdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                surestatus = !surestatus;
                if (surestatus) {
                    surePwdImg.setImageResource(R.mipmap.openeye);
                    surePwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    surePwdImg.setImageResource(R.mipmap.closeeye);
                    surePwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                surePwdEt.setSelection(surePwdEt.getText().length());
            }
        });
        // Every edit in any of the three fields re-evaluates the button state, so clearing a field
        // disables it again at once.
        oldPwdEt.addTextChangedListener(new TextWatcher() {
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
        newPwdEt.addTextChangedListener(new TextWatcher() {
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
        surePwdEt.addTextChangedListener(new TextWatcher() {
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
        // Runs only when the field loses focus (b is false) and only warns; it does not block the
        // click or clear the field.
        newPwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    // The value is trimmed, and an empty field is skipped, so tabbing past a blank
                    // field shows no toast.
                    String passwordValue = newPwdEt.getText().toString().trim();
                    if (!TextUtils.isEmpty(passwordValue)) {
                        if (!passwordValue.matches(regex)) {
                            ToastUtil.showCenterToast("密码需8~18个字符，密码必须同时包含大写字母、小写字母和数字");
                        }
                    }
                }
            }
        });
        surePwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    String password = surePwdEt.getText().toString().trim();
                    if (!TextUtils.isEmpty(password)) {
                        if (!password.matches(regex)) {
                            ToastUtil.showCenterToast("密码需8~18个字符，密码必须同时包含大写字母、小写字母和数字");
                        }
                    }
                }
            }
        });
        // Checks run in order and stop at the first failure: empty field, new equal to old,
        // confirmation mismatch, then the pattern; e.g. old "Abcdefg1", new "Abcdefg2", confirm
        // "Abcdefg2" passes all four and reaches the presenter.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String oldPassword = oldPwdEt.getText().toString(),
                        newPassword = newPwdEt.getText().toString(),
                        surePassword = surePwdEt.getText().toString();
                if (StringUtils.isEmpty(oldPassword) || StringUtils.isEmpty(newPassword) || StringUtils.isEmpty(surePassword)) {
                    ToastUtil.showCenterToast(R.string.pwd_cannnot_empty);
                    return;
                }
                // The comparison is exact on the untrimmed text, unlike the focus check above.
                if (oldPassword.equals(newPassword)) {
                    ToastUtil.showCenterToast("新旧密码不能相同");
                    return;
                }
                if (!StringUtils.equals(newPassword, surePassword)) {
                    ToastUtil.showCenterToast("请确认新密码是否一致");
                    return;
                }
                if (!newPassword.matches(regex)) {
                    ToastUtil.showCenterToast("密码需8~18个字符，密码必须同时包含大写字母、小写字母和数字");
                    return;
                }

                // Only the old and new passwords go to the presenter; the confirmation is used
                // only for the local match check.
                updatePwdPresenter.updatePwd(oldPassword, newPassword);
            }
        });
    }

    @Override
    public int layoutID() {
        return R.layout.setting_pinfo_update_pwd_act;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Toolbar is installed as the action bar with its title hidden; its navigation icon closes
        // the screen through the listener set below.
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        oldPwdEt = findViewById(R.id.activity_setting_pwd_old_et);
        newPwdEt = findViewById(R.id.activity_setting_pwd_new_et);
        surePwdEt = findViewById(R.id.activity_setting_pwd_sure_et);

        oldPwdImg = findViewById(R.id.activity_setting_pwd_old_img);
        newPwdImg = findViewById(R.id.activity_setting_pwd_new_img);
        surePwdImg = findViewById(R.id.activity_setting_pwd_sure_img);

        okBtn = findViewById(R.id.activity_setting_pwd_btn);

        // Must run after all the findViewById calls above, because every listener uses these
        // fields.
        setListener();

    }

    /**
     * Attaches this activity as the presenter's view so its network callbacks can reach
     * updateSuccess, onAutoLogin and the progress methods.
     */
    @Override
    public void register() {
        updatePwdPresenter.attachView(this);
    }

    /**
     * Detaches the view; the presenter's callbacks check for a null view before using it.
     */
    @Override
    public void unRegister() {
        updatePwdPresenter.detachView();
    }

    @Override
    public void updateSuccess() {
        // A new UserDetails replaces the current user's details before the login screen opens, so
        // the user signs in again with the new password.
        UserDetails userDetails = new UserDetails();
        CurrentUser.getCurrentUser().updateCurrentUser(userDetails);
        ToastUtil.showCenterToast("修改成功", R.mipmap.icon_toast_ok);
        Intent it = new Intent();
        // NEW_TASK together with CLEAR_TASK clears the existing task, so Back from the login
        // screen cannot return to this screen.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        it.setClass(UpdatePwdActivity.this, UserLoginActivity.class);
        startActivity(it);
        finish();
    }

    @Override
    public void onAutoLogin() {
        // Same reset and jump to login as updateSuccess, without the success toast.
        UserDetails userDetails = new UserDetails();
        CurrentUser.getCurrentUser().updateCurrentUser(userDetails);
        Intent it = new Intent();
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        it.setClass(this, UserLoginActivity.class);
        startActivity(it);
        finish();
    }

    //自定义输入长度控制类，继承InputFilter
    public class MaxTextLengthFilter implements InputFilter {
        private int mMaxLength;

        public MaxTextLengthFilter(int max) {
            mMaxLength = max;
        }

        /**
         * Computes keep, the room left after removing the replaced range; e.g. max 10, existing
         * length 8, nothing replaced, pasting 5 characters gives keep = 10 - (8 - 0) = 2, so a
         * toast appears and only the first 2 pasted characters are kept.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // source:当前输入的字符
            // start:输入字符的开始位置
            // end:输入字符的结束位置
            // dest：当前已显示的内容
            // dstart:被替换内容的开始位置
            // dend:被替换内容的结束位置
            // 剩余可输入的字符数
            int keep = mMaxLength - (dest.length() - (dend - dstart));
            int inputLength = end - start;

            // The toast fires whenever the whole input does not fit, including when keep is zero
            // or negative and nothing is accepted.
            if (keep < inputLength) {
                ToastUtil.showCenterToast("最多只能输入" + mMaxLength + "个字");
            }

            if (keep <= 0) {
                //返回空字符会使接收到的字符为空
                return "";
            }
            if (keep >= inputLength) {
                return null;// 返回null表示接收输入的字符
            }
            // 只保留能放下的部分
            return source.subSequence(start, keep + start);
        }
    }
}
