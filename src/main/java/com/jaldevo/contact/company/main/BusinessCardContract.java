/*
 * Pairs the business-card view and presenter: the presenter fetches a company card by org id or
 * sends an update body, the view receives each result, and both inherit the common picture-upload
 * calls.
 */
package com.jaldevo.contact.company.main;

import com.jaldevo.contact.company.main.bean.GetBusinessCardBean;
import com.jaldevo.contact.company.main.body.UpdateBusinessCardBody;
import com.jaldevo.lib.base.common.CommonContract;

public interface BusinessCardContract extends CommonContract {

    interface View extends CommonContract.UploadPicView {

        void getBusinessCardSuccess(GetBusinessCardBean data);

        void getBusinessCardSuccessOriginal(GetBusinessCardBean data);

        void updateBusinessCardSuccess(String msg);

    }

    interface Presenter extends CommonContract.UploadPicPresenter {

        void getBusinessCard(String orgId);

        void getBusinessCardOriginal(String orgId);

        void updateBusinessCard(UpdateBusinessCardBody updateBusinessCardBody);

    }
}
