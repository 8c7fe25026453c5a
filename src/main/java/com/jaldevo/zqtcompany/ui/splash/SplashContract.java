/*
 * Contract between SplashActivity and its presenter for automatic sign-in. The activity calls one
 * of the two check methods, the presenter reports the outcome through loginSuccess or loginFail,
 * and after a success the activity requests getComList and receives the list back through
 * View.getComList.
 */
package com.jaldevo.zqtcompany.ui.splash;

import android.content.Context;

import com.jaldevo.contact.company.main.bean.GetBusinessCardBean;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

/**
 * 启动页：已登录用户的自动登录与企业列表。
 */
public interface SplashContract {

    interface View extends BaseView {

        void loginSuccess();

        /**
         * @param type 0 自动登录失败，1 密码错误
         */
        void loginFail(int type);

        /**
         * idCard echoes the value that was passed to Presenter.getComList. SplashActivity passes
         * "1" for a company account and "0" for a personal one.
         */
        void getComList(List<GetBusinessCardBean> list, String idCard);
    }

    interface Presenter extends IBasePresenter<View> {

        /**
         * Despite its name, idCard is the account type string. SplashActivity calls this after
         * loginSuccess has found a complete profile.
         */
        void getComList(String idCard);

        /**
         * 用保存的用户名、密码重新登录。
         */
        void checkAlreadyLoginUserDetail(Context context);

        /**
         * 校验保存的 token 是否仍有效。
         */
        void checkAlreadyLoginToken(Context context);
    }
}
