/*
 * Defines the MVP pairing for the login screen. The Presenter starts an account check, a captcha
 * fetch, a password or SMS login, or a company list request, and each result comes back
 * asynchronously through the matching View callback. A failed account check and a failed captcha
 * fetch both report through checkAccountError.
 */
package com.jaldevo.zqtcompany.ui.login;

import android.content.Context;

import com.jaldevo.contact.company.main.bean.GetBusinessCardBean;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.lib.base.user.UserDetails;

import java.util.List;

/**
 * User login contract
 *
 */
public interface UserLoginContract {

    interface View extends BaseView {

        void loginSuccess(UserDetails response);

        void loginFail();

        void checkAccountSucc(String response);

        void checkCodeSucc(CheckCodeBase64 response);

        void checkAccountError();

        /**
         * The account used for the request is passed back together with the list.
         */
        void getComList(List<GetBusinessCardBean> list,String companyId);

    }

    interface Presenter extends IBasePresenter<UserLoginContract.View> {

        void userlogin(Context context, final String username, final String password,final String captchaValue,final String captchaKey);

        void userlogin2(Context context, final String phone, final String code);

        void checkAccount(String companyName);

        void checkCode();

        void getComList(String account);
    }
}
