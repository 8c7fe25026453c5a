/*
 * Pairs a view and a presenter for loading the user's enterprises. The presenter fetches the list
 * or sets a default enterprise, and reports back through the view's success and failure callbacks.
 */
package com.jaldevo.contact.company.main;

import com.jaldevo.contact.company.main.bean.AllEnterpriseBean;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.lib.container.activity.company.contactchoose.AdminBody;

import java.util.List;

public interface GetAllEnterpriseContract {
    interface View extends BaseView {
        void getAllEnterpriseSuccess(List<AllEnterpriseBean> allEnterpriseBean);

        void getAllEnterpriseFailure(String error);

        void setDefaultEnterpriseSuccess();
    }

    interface Presenter extends IBasePresenter<View> {
        void getAllEnterprise();

        void setDefaultEnterprise(AdminBody adminBody, String baseid, String comId);
    }
}
