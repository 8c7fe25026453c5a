/*
 * Declares the contract for picking a department: the presenter fetches an organisation's
 * department tree by id, and the view receives either the list or a failure.
 */
package com.jaldevo.contact.company.selectDept;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

public interface SelectDeptContract {
    public interface View extends BaseView {
        void deptTreeSuccess(List<DeptTreeBean> deptTreeBeans);

        void deptTreeFailure();
    }

    public interface Presenter extends IBasePresenter<SelectDeptContract.View> {
        void deptTree(String orgId);
    }
}
