/*
 * Declares the contract for the password screen: the presenter sends registration or
 * password-reset requests, and the view receives one success callback for each kind of request.
 */
package com.jaldevo.zqtcompany.ui.login.resetpsd;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.zqtcompany.ui.register.requestbody.RegisterBody;

public interface ResetContract {

  interface Presenter extends IBasePresenter<View> {
    void register(RegisterBody registerBody);

    void resetPsd(String username,String type, String password, String type2);

    void resetPsds(ResetPsdBody resetPsdBody);
  }

  interface View extends BaseView {
    void registerSuccess(String data);
    void resetPsdSuccess();
  }
}
