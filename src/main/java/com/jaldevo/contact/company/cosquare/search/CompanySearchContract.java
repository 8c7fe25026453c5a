/*
 * Declares how the company search screen and its presenter talk. The presenter takes two list
 * requests that share one parameter set, all passed as strings, and the view takes results, errors
 * and load completion separately for the company list and the legal list.
 */
package com.jaldevo.contact.company.cosquare.search;

import com.jaldevo.contact.company.cosquare.data.CompanyListData;
import com.jaldevo.contact.company.cosquare.data.LegalCompanyListData;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

public interface CompanySearchContract {

    interface Presenter extends IBasePresenter<View> {
        /**
         * pageNo is passed as a decimal string, e.g. "2".
         */
        void loadLegalList(String sorter, String pageNo, String key, String status, String capital, String year, String industry, String adcode);

        void loadList(String sorter, String pageNo, String key, String status, String capital, String year, String industry, String adcode);
    }

    interface View extends BaseView {
        void completeLoading();

        void legalCompleteLoading();

        void loadError();

        void loadLegal(LegalCompanyListData data);

        void loadLegalError();

        void loadSuccess(CompanyListData data);
    }

}
