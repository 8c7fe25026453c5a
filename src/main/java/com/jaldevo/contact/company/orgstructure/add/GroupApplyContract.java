/*
 * Pairs the group apply screen with its presenter: the presenter loads pages, sends agree or
 * refuse checks and lists departments, and the view receives each result or failure. For check,
 * type 1 means agree with a department and type 2 means refuse.
 */
package com.jaldevo.contact.company.orgstructure.add;

import com.jaldevo.contact.company.data.DeptBean;
import com.jaldevo.contact.company.orgstructure.data.GroupAppplyListBean;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

public interface GroupApplyContract {
    interface View extends BaseView {
        void onGetListSuccess(GroupAppplyListBean bean);

        void onGetListFailure();

        void onCheckSuccess(int type);

        void deptListSuccess(List<DeptBean> list);

        void deptListFailure();
    }

    interface Presenter extends IBasePresenter<GroupApplyContract.View> {
        void getList(String baseId, int pageNo, int pageSize);

        void check(int type, String docId, String deptId, String auditResult);

        void deptList(String baseId);
    }
}
