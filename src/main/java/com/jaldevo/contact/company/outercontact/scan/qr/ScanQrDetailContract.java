/*
 * Contract for the QR detail screen: the presenter fetches a profile by userId and baseId and adds
 * the outer contact; the view receives the profile and a success callback.
 */
package com.jaldevo.contact.company.outercontact.scan.qr;

import com.jaldevo.contact.company.outercontact.data.AddOuterBody;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.lib.base.user.UserDetails;

public interface ScanQrDetailContract {
    interface Presenter extends IBasePresenter<View> {
        void userProfile(String userId, String baseId);
        void addOuter(AddOuterBody addOuterBody);
    }

    interface View extends BaseView {
        void getUserProfile(UserDetails userDetails);
        void addSuccess();
    }
}
