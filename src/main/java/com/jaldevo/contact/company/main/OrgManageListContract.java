/*
 * Pairs the paged organisation-list request, keyed by baseId and page number, with the view
 * callbacks for a loaded page or a failure message.
 */
package com.jaldevo.contact.company.main;

import com.jaldevo.contact.company.main.bean.OrgListBean;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

public interface OrgManageListContract {
    interface Presenter extends IBasePresenter<View> {

        void orgManageList(String baseId,int pageNo);

    }
    interface View extends BaseView {

        void orgManageListSuccess(OrgListBean orgListBean);
        void orgManageListFail(String msg);

    }
}
