/*
 * Defines how the create-company screen and its presenter talk: the presenter creates a company
 * and runs name searches, and answers through the view's success and failure methods.
 */
package com.jaldevo.zqtcompany.ui.org;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.zqtcompany.ui.org.bean.CreateCompBean;
import com.jaldevo.zqtcompany.ui.org.bean.CreateCompSearchBean;
import com.jaldevo.zqtcompany.ui.org.body.CreateCompBody;

import java.util.List;

public interface CreateCompanyContract {
    interface View extends BaseView {
        void createCompSuccess(CreateCompBean createCompBean);
        void searchFailure();
        void searchSuccess(List<CreateCompSearchBean> comSearchBeans);
    }
    interface Presenter extends IBasePresenter<View> {
        void createComp(CreateCompBody body);
        /**
         * The key is sent as given, even when empty.
         */
        void search(String key);
    }
}
