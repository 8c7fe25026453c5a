/*
 * Defines both sides of the global search: the presenter takes a keyword for three searches, and
 * the view gets one result callback per search plus an error callback.
 */
package com.jaldevo.contact.company.main;

import com.jaldevo.common.company.db.contacter.data.MembersData;
import com.jaldevo.common.company.db.contacter.data.OuterMemberData;
import com.jaldevo.contact.company.government.data.LinkMan;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

public interface SearchMainContract {
    interface View extends BaseView {
        void searchResult(List<MembersData> object);
        void searchOuterSuccess(List<OuterMemberData> object);
        void searchGovSuccess(List<LinkMan> object);
        void searchError();
    }


    /**
     * Typed on this View, which lets SearchGlobalActivity attach itself through attachView.
     */
    interface Presenter extends IBasePresenter<View> {
        void searchUser(String keyWords);
        void searchOuterUser(String keyWords);
        void searchGov(String keyWords);
    }
}
