/*
 * Pairs the member-search screen with its presenter: the presenter takes a company id and a
 * keyword, and the view receives either the matching members or an error signal.
 */
package com.jaldevo.contact.company.orgstructure;

import com.jaldevo.common.company.db.contacter.data.MembersData;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

public interface SearchOrgContract {
    interface View extends BaseView {

        public void searchError();

        public void searchResult(List<MembersData> members);
    }

    interface Presenter extends IBasePresenter<View> {

        public void searchUser(String compayId, String value);

    }

}
