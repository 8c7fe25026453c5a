/*
 * Declares a home page contract that loads a paged, filtered list of Gov entries and reports
 * either the list or a failure to the view.
 */
package com.jaldevo.zqtcompany.ui.homepage;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.lib.base.user.Gov;

import java.util.List;

public interface HomeMainContractNew {
    interface Presenter extends IBasePresenter<View> {
        //查询所有部门
        void loadList(String pageNum, String filterResult);
    }

    interface View extends BaseView {
        void loadSuccess(List<Gov> gov);

        void loadGovFail();
    }
}
