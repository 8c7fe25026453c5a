/*
 * Launcher screen that picks the first screen the user sees. onCreate shows either the guide pages
 * or the single start image. For a returning user, autoLogin asks SplashPresenter to sign in
 * again, and the presenter answers through the View callbacks: loginSuccess, loginFail and
 * getComList. loginSuccess then sends the user to password change, profile completion or the
 * company list, and each branch starts one activity and finishes this one. The presenter is
 * attached in register and detached in unRegister, so callbacks arrive only while the view is
 * attached.
 */
package com.jaldevo.zqtcompany.ui.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.contact.company.main.bean.GetBusinessCardBean;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.forcepwd.ForceChangePwdActivity;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;
import com.jaldevo.zqtcompany.ui.login.account.SetAccountInfoActivity;
import com.jaldevo.zqtcompany.ui.login.account.SetPersonInfoActivity;

import java.util.List;

/**
 * 启动页（launcher）。
 * 首次打开：显示引导页 SplashViewPagerFragment，由它进入主页。
 * 之后：显示启动图；已登录的用户自动重新登录（上次用短信验证码登录的校验 token，否则用保存的账号密码重新登录），
 * 成功后资料不全的先完善账户信息（没有手机号）或个人信息（没有真实姓名），其余按企业列表进入主页或企业选择页
 * （UserLoginActivity.openByComList，登录页也用它）；其他情况进入登录页。
 */
public class SplashActivity extends BaseActivity implements SplashContract.View {

    /**
     * Created together with the activity. Every call on it below relies on register having
     * attached this view first.
     */
    private SplashPresenter splashPresenter = new SplashPresenter();
    /**
     * 企业账号 "1"，个人账号 "0"，作为 getComList 的参数。
     */
    private String accountItem = "1";

    @Override
    public int layoutID() {
        return R.layout.splash_act;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // IS_FIRST_OPEN 从未写过（读成 ""）才是首次打开；写为 true 后由 BaseActivity.checkH5 在首次登录后清为 false
        String firstOpen = AppSPManager.getValue(String.class, BaseApplication.IS_FIRST_OPEN);
        // StringUtils.isEmpty is true for both null and "". Returning here skips autoLogin, so on
        // the first open no sign-in is tried even if a saved session exists, and the guide
        // fragment leads on from here.
        if (StringUtils.isEmpty(firstOpen)) {
            AppSPManager.saveValue(BaseApplication.IS_FIRST_OPEN, true);
            showFragment(new SplashViewPagerFragment());
            return;
        }
        showFragment(new SplashSingleImgFragment());
        autoLogin();
    }

    private void showFragment(Fragment fragment) {
        // replace, not add, keeps just one fragment in splash_fl_content. commitAllowingStateLoss
        // lets the commit go through even after the activity's state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.splash_fl_content, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * 已登录则自动登录，否则进入登录页。
     */
    private void autoLogin() {
        if (!CurrentUser.getCurrentUser().hasLogin()) {
            gotoLogin();
            return;
        }
        // Any stored value other than "PER", including a missing one, is treated as a company
        // account. accountItem is set here before either check call, so the later getComList
        // always uses the saved account type.
        if ("PER".equals(AppSPManager.getValue(String.class, "login_account_type"))) {
            accountItem = "0";
        } else {
            accountItem = "1";
        }
        // 短信验证码登录没有保存密码，只能校验 token
        if ("1".equals(AppSPManager.getValue(String.class, "login_account_inputtype"))) {
            splashPresenter.checkAlreadyLoginToken(this);
        } else {
            splashPresenter.checkAlreadyLoginUserDetail(this);
        }
    }

    private void gotoLogin() {
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, UserLoginActivity.class);
        startActivity(intent);
        // Finishing removes the splash screen from the back stack, so pressing Back on the login
        // page does not return here.
        finish();
    }

    @Override
    public void loginSuccess() {
        // 与登录页相同：需要强制修改密码的账号先去修改密码
        if (AppSPManager.getValue(Integer.class, "isPwNum") != 0) {
            Intent intent = new Intent();
            intent.setClass(SplashActivity.this, ForceChangePwdActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        // 资料不全的账号先完善：没有手机号的（导入的账号）完善账户信息，没有真实姓名的完善个人信息
        UserDetails details = CurrentUser.getCurrentUser().getUserDetails();
        // The phone is checked first. A user with neither a phone nor a real name therefore goes
        // to SetAccountInfoActivity, and only a user who has a phone but no real name goes to
        // SetPersonInfoActivity.
        if (StringUtils.isEmpty(details.getPhone()) || StringUtils.isEmpty(details.getRealname())) {
            Intent intent = new Intent(this, StringUtils.isEmpty(details.getPhone())
                    ? SetAccountInfoActivity.class : SetPersonInfoActivity.class);
            // Both extras are put whichever screen is chosen. They tell it that the user came from
            // auto login and which user id to complete.
            intent.putExtra(SetAccountInfoActivity.IS_AUTO_LOGIN, true);
            intent.putExtra(SetPersonInfoActivity.REG_USER_ID, details.getUserId());
            startActivity(intent);
            finish();
            return;
        }
        // This is reached only when the password needs no change and both the phone and the real
        // name are present. The result comes back in getComList below.
        splashPresenter.getComList(accountItem);
    }

    @Override
    public void loginFail(int type) {
        // type 1（密码错误）的提示已由 presenter 给出，两种情况都回到登录页重新登录
        gotoLogin();
    }

    @Override
    public void getComList(List<GetBusinessCardBean> list, String item) {
        // Shares the routing logic with the login page. When it returns false, the user is sent to
        // the login page instead of staying on the splash.
        if (UserLoginActivity.openByComList(this, list, item)) {
            finish();
        } else {
            gotoLogin();
        }
    }

    @Override
    public void register() {
        splashPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        splashPresenter.detachView();
    }
}
