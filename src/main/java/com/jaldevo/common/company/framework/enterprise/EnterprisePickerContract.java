/*
 * Pairs the picker's presenter, which loads companies for a login id, with view callbacks that
 * receive either the list or an error.
 */
package com.jaldevo.common.company.framework.enterprise;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

public interface EnterprisePickerContract {

    interface Presenter extends IBasePresenter<View> {
        void companies(String userLoginId);
    }

    interface View extends BaseView {
        void companiesList(List<EnterpriseData> companies);

        void loadError();
    }

}
