/*
 * Pairs the app home view with its presenter: the presenter fetches the user's companies and a
 * paged organization list, and reports back through the View callbacks.
 */
package com.jaldevo.zqtcompany.ui.app;

import com.jaldevo.contact.company.main.bean.AllEnterpriseBean;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.zqtcompany.ui.app.data.OrgGovData;

import java.util.List;

public interface AppMainContract {

    interface View extends BaseView {

        //查询用户所在企业列表
        void getComListSuccess(List<AllEnterpriseBean> comListBeans);

        //获取行政机构列表
        void getOrgListSuccess(OrgGovData data);

        void getOrgListFail();

    }

    interface Presenter extends IBasePresenter<View> {
        //获取公司列表
        void getCompanyList(String userId);

        /**
         * The fragment passes a company base id as the first argument.
         */
        void getOrgList(String s, int pageNum, int pageSize);
    }
}
