/*
 * Pairs the account-check view callbacks with the presenter's single account-check request.
 * checkAccountSucc receives the server's message, and checkAccountError carries no details.
 */
package com.jaldevo.zqtcompany.ui.login.callback;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

public interface CallBackContract {
    public interface View extends BaseView {
        void checkAccountSucc(String succ);
        void checkAccountError();
    }

    public interface Presenter extends IBasePresenter<View> {
        void checkAccount(String account);
    }
}
