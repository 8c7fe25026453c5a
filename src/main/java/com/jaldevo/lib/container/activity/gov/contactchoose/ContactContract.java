/*
 * Contract for the contact chooser, pairing each presenter load or search call with the View
 * callback that receives its result.
 */
package com.jaldevo.lib.container.activity.gov.contactchoose;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.lib.base.service.web.RspModel;

import java.util.List;

public class ContactContract {
    /**
     * Department results reach the view in two shapes: loadDeptSuccess gets the whole wrapped
     * response with dept and user lists, and loadDeptSuccess2 gets a bare list of departments.
     */
    interface View extends BaseView {
        void getShowIdsSuccess(InsData contact);

        void loadDeptSuccess(RspModel<OrgModel> mod);
        void loadDeptSuccess2(List<DeptData> deptDataList);

        void getUserSuccess(List<MemberData> data);

        void getUserByIdsSuccess(List<MemberData> users);

        void searchResult(List<MemberData> datas);

    }

    interface Presenter extends IBasePresenter<View> {
        void getShowIds();

        void loadDept(String deptId,boolean isPersonal);

        void loadDeptByIds(List<String> ids);

        void loadUsers(String deptId);

        void loadUsersByIds(List<String> ids);

        void searchUser(String keyString);
    }
}
