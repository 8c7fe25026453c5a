/*
 * Declares the contract between the organisation-join screen and its presenter: five requests on
 * the Presenter side and the View callbacks that receive their results.
 */
package com.jaldevo.contact.company.main;

import com.jaldevo.contact.company.main.bean.JoinOrgSearchBean;
import com.jaldevo.contact.company.main.bean.OrgJoinConfigBean;
import com.jaldevo.contact.company.main.bean.OrgJoinListBean;
import com.jaldevo.contact.company.main.body.OrgJoinBody;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

public interface OrgJoinContract {

    interface Presenter extends IBasePresenter<View> {
        void joinOrg(OrgJoinBody body);

        void joinOrgConfig(String baseId);

        void joinOrgList();

        void joinOrgPic(List<String> paths);

        void joinOrgSearch(String baseId);
    }

    interface View extends BaseView {

        void joinOrgSuccess();

        void joinOrgConfigSuccess(OrgJoinConfigBean orgJoinConfigBean);

        void joinOrgListSuccess(List<OrgJoinListBean> orgJoinListBeans);

        void joinOrgPicSuccess(List<String> paths);

        void joinOrgSearchSuccess(List<JoinOrgSearchBean> joinOrgSearchBeans);

        /**
         * Search is the only request with its own failure callback; the presenter shows the other
         * failures as toasts.
         */
        void joinOrgSearchFailure(String msg);

    }

}
