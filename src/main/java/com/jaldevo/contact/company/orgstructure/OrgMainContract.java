/*
 * Pairs the organisation screen's View callbacks with the Presenter requests that produce them:
 * fetching departments, people, the pending application count and search results, and sending
 * invitations.
 */
package com.jaldevo.contact.company.orgstructure;

import com.jaldevo.common.company.db.contacter.data.MembersData;
import com.jaldevo.contact.company.orgstructure.data.OrgListData;
import com.jaldevo.contact.company.orgstructure.data.PeopleListByDeptBean;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

public interface OrgMainContract {
    interface View extends BaseView {

        void getOrgDeptError();

        void getOrgDeptSuccess(OrgListData data);

        void getGroupApplyCountSuccess(String data);

        void searchResult(List<MembersData> data);

        void getPeopleListByDeptSuccess(List<PeopleListByDeptBean> data);

        void onInvestSuccess(String data);
    }

    interface Presenter extends IBasePresenter<OrgMainContract.View> {

        /**
         * The activity passes the current department id as tag.
         */
        void getOrgDept(String tag,String baseId);


        void searchUser(String name,String baseId);

        void getGroupApplyCount(String baseId);

        void getPeopleListByDept(String departmentId,String baseId);

        /**
         * The activity passes a person's user id here; success is reported through
         * onInvestSuccess.
         */
        void investMember(String orgIdentityId);
    }
}
