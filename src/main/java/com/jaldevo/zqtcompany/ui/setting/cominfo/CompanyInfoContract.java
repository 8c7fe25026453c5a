/*
 * Defines the two-sided contract for the company-info screen: the presenter uploads images and
 * updates the logo, and the view receives each step's success plus an onAutoLogin hook.
 */
package com.jaldevo.zqtcompany.ui.setting.cominfo;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.zqtcompany.ui.setting.pinfo.PerInfoBody;

import java.util.List;

public class CompanyInfoContract {
    interface View extends BaseView {
        void updateLogoSuccess();
        void sendAvatorPicSuccess(List<String> headerList);
        void onAutoLogin();
    }

    interface Presenter extends IBasePresenter<CompanyInfoContract.View> {
        void updateLogo(PerInfoBody perInfoPost);
        void sendAvatorPic(List<String> pickList);
    }
}
