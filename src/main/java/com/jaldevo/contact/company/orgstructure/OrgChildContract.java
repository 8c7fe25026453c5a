/*
 * Declares the view callbacks and presenter requests for loading one organization's members and
 * for searching members by keyword within a base id; in the presenter, getUsers answers through
 * getUserSuccess or getUserError, and searchUser answers through searchResult.
 */
package com.jaldevo.contact.company.orgstructure;

import com.jaldevo.common.company.db.contacter.data.MembersData;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

public interface OrgChildContract {

    interface View extends BaseView {

        void getUserSuccess(List<MembersData> membersDatas ) ;

        void getUserError();

        void searchResult(List<MembersData> membersDatas);

    }

    interface Presenter extends IBasePresenter<View> {

        void getUsers(String orgId) ;

        void searchUser(String searchKey,String baseId);


    }


}
