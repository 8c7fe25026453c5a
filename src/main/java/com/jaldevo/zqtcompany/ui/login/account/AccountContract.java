/*
 * Pairs a view and a presenter for completing an account: the presenter starts account setup,
 * person registration and avatar upload, and the view gets one success callback for each.
 */
package com.jaldevo.zqtcompany.ui.login.account;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

/**
 * 完善账户  注册信息
 */
public interface AccountContract {
    interface View extends BaseView{
        void accountSuccess();
        void personSuccess();

        void sendAvatorPicSuccess(List<String> pics);
    }

    interface Presenter extends IBasePresenter<AccountContract.View>{
        void checkAccount(String phone,String sms,String password);
        void registerPerson(PersonBody body);

        void sendAvatorPic(List<String> picBase64);
    }

}
