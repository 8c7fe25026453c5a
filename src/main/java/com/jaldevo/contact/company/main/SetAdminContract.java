/*
 * Declares the view callbacks and presenter requests the admin settings screen uses, pairing
 * queryAdmin with queryAdminSuccess and cancelAdmin with cancelAdminSuccess.
 */
package com.jaldevo.contact.company.main;

import com.jaldevo.contact.company.main.bean.AdminBean;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.lib.container.activity.company.contactchoose.AdminBody;

public interface SetAdminContract {

    interface View  extends BaseView {
        public void cancelAdminSuccess(String data);
        /**
         * Receives null when the base has no admin.
         */
        public void queryAdminSuccess(AdminBean data);
    }

    interface Presenter extends IBasePresenter<View> {
        public void cancelAdmin(AdminBody body);
        public void queryAdmin();
    }

}
