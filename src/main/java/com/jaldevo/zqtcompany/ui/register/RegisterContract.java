/*
 * Pairs a presenter that checks a phone number with a view notified when that check succeeds.
 */
package com.jaldevo.zqtcompany.ui.register;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

public class RegisterContract {

    interface Presenter extends IBasePresenter<View> {

        void checkRegisterPhone(String phone);
    }

    interface View extends BaseView {
        void checkRegisterPhoneSuccess();
    }
}
