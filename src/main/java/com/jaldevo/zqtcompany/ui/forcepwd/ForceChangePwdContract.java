/*
 * Pairs the forced-change view, which receives one success or failure callback, with the presenter
 * that submits the old and new password.
 */
package com.jaldevo.zqtcompany.ui.forcepwd;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

public interface ForceChangePwdContract {

    interface View extends BaseView {
        void getChangePwdSuccess();
        void getChangePwdFail();
    }

    interface Presenter extends IBasePresenter<View> {
        void postChangePwd(String oldPw,String newPw);
    }

}
