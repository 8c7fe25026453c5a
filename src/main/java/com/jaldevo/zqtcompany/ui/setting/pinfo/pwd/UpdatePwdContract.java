/*
 * Defines the pair of interfaces that connect the password screen and its presenter: one call in,
 * two result callbacks out.
 */
package com.jaldevo.zqtcompany.ui.setting.pinfo.pwd;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

public class UpdatePwdContract {

    interface View extends BaseView {

        void updateSuccess();
        void onAutoLogin();
    }

    interface Presenter extends IBasePresenter<UpdatePwdContract.View> {

        void updatePwd(String oldPwd, String newPwd);

    }

}
