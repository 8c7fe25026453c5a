/*
 * Pairs the profile screen with its presenter: the presenter uploads avatars and updates profile
 * data, and reports success or a forced re-login back through View.
 */
package com.jaldevo.zqtcompany.ui.setting.pinfo;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

public interface PerInfoContract {
    interface View extends BaseView {
        void updatePerInfoSuccess();
        void sendAvatorPicSuccess(List<String> list);
        void onAutoLogin();
    }

    interface Presenter extends IBasePresenter<View> {
        void updatePerinfo(PerInfoBody perInfoBody);
        void sendAvatorPic(List<String> list);
    }
}
