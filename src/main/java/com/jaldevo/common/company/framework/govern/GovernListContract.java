/*
 * Declares both sides of the Gov list screen: the presenter loads pages and switches organization
 * by label id, and the view receives rows, failures, completion and the switch result.
 */
package com.jaldevo.common.company.framework.govern;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.lib.base.user.Gov;

import java.util.List;

public interface GovernListContract {
    interface View extends BaseView {
        void completeLoading();
        void loadSuccess(List<Gov> markRecords);
        void loadError();
        void changeOrgSuccess();

    }

    interface Presenter extends IBasePresenter<View> {
        void loadList(String pageNo, String pageSize);
        void changeOrg(String labelId);
    }
}
