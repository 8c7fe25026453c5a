/*
 * Pairs a screen interface with a request interface: a screen implements View and calls the void
 * Presenter methods, and each answer comes back later through a View callback instead of a return
 * value.
 */
package com.jaldevo.lib.container.activity.company.contactchoose;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.service.web.RspModel;

import java.util.List;

/**
 * Contact picker (company): the answers the screens get and the requests of {@link ContactPresenter}.
 */
public class ContactContract {

    public interface View extends BaseView {

        /**
         * UserChooseActivity leaves this empty, since searching happens on its search screen.
         */
        void searchResult(List<MemberData> memberDataList);

        /**
         * Departments (and, when the server sends them, members) of one level.
         */
        void loadDeptSuccess(RspModel<OrgModel> response);

        /**
         * Members of a department (loadUsers).
         */
        void getUserSuccess(List<MemberData> memberDataList);

        /**
         * Members of a department (getDeptUser).
         */
        void getDeptUserSuccess(List<MemberData> memberDataList);

        void forwordMsgResult(String content);

        void getUserByIdsSuccess(List<MemberData> memberDataList);

        /**
         * The chosen member was made the organisation's administrator.
         */
        void setAdminSuccess(String data);

        /**
         * The administrator was changed to the chosen member.
         */
        void changeAdminSuccess(String data);
    }

    public interface Presenter {

        /**
         * UserChooseActivity calls this below the top level when a loadDept answer has no members,
         * under its package-name check.
         */
        void getDeptUser(String userId, String deptId);

        /**
         * Departments of the level deptId/oldId (organisation and current department); when isPersonal, a failure
         * loads the members of oldId instead.
         */
        void loadDept(String userId, String deptId, String oldId, boolean isPersonal);

        /**
         * UserChooseActivity passes the dataToShow department ids here.
         */
        void loadDeptByIds(List<String> ids);

        void loadUsers(String departId);

        /**
         * UserChooseActivity passes the dataToShow user ids here.
         */
        void loadUsersByIds(List<String> ids);

        void searchUser(String keyWord, String orgId);

        /**
         * userId may carry several ids joined by commas, as UserChooseActivity sends them.
         */
        void forwordMsg(String userId, MsgBody[] msgs);
    }
}
