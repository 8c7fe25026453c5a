/*
 * Defines the four callbacks PhoneNumActivity receives and the three requests PhoneNumPresenter
 * performs for the phone-change flow, linking the two through attachView.
 */
package com.jaldevo.zqtcompany.ui.setting.pinfo.phonenum;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

public class PhoneNumContract {

    interface View extends BaseView {

        void checkPwdSuccess();

        void checkRegisterPhoneSuccess();

        void resetPhoneSuccess();

        void onAutoLogin();
    }

    interface Presenter extends IBasePresenter<PhoneNumContract.View> {

        void checkPwd(String id, String password);

        void checkRegisterPhone(String phone);

        void resetPhone(PhoneNumBody body);
    }
}
