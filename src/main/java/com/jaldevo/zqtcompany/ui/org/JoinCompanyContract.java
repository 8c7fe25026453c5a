/*
 * Defines the calls between the join-company screen and its presenter: search, company status
 * check and join requests go out, and their results come back through the matching View callbacks.
 */
package com.jaldevo.zqtcompany.ui.org;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.zqtcompany.ui.org.bean.JoinCompSearchBean;
import com.jaldevo.zqtcompany.ui.org.body.JoinCompBody;

import java.util.List;

public interface JoinCompanyContract {
    interface View extends BaseView {
        void searchSuccess(List<JoinCompSearchBean> searchBeans);

        void searchFailure();

        void searchFocusSuccess(int status, String message);

        void searchFocusFailure(String msg);

        void joinCompSuccess(String message);
    }
    interface Presenter extends IBasePresenter<View> {
        void search(String key);

        void searchFocus(String comName,String baseId);

        void joinComp(JoinCompBody joinCompBody);
    }
}
