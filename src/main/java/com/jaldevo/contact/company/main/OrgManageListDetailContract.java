/*
 * Pairs the audit-detail screen with its presenter: the presenter loads one record by id and
 * reports back through either the success or the failure callback.
 */
package com.jaldevo.contact.company.main;

import com.jaldevo.contact.company.main.bean.OrgListBean;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

public interface OrgManageListDetailContract {

    interface View extends BaseView {
        void orgManageListDetailSuccess(OrgListBean.ItemListBean body);

        void orgManageListDetailFail(String message);


    }

    interface Presenter extends IBasePresenter<OrgManageListDetailContract.View> {

        void orgManageListDetail(String str);
    }
}
