/*
 * Pairs the presenter that loads a user's enterprise list by user id with the view that receives
 * it; both interfaces are package-private.
 */
package com.jaldevo.zqtcompany.ui.app.comlist;

import com.jaldevo.contact.company.main.bean.AllEnterpriseBean;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

public class CompanyListContract {
    interface Presenter extends IBasePresenter<View> {
        void getCompanyList(String userId);
    }

    interface View extends BaseView {
        void getComListSuccess(List<AllEnterpriseBean> enterpriseList);
    }
}
