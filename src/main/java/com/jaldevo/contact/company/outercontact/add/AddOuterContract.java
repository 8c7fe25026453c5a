/*
 * Contract pairing the add-outer-contact presenter, which sends an AddOuterBody, with a view told
 * of success through addSuccess.
 */
package com.jaldevo.contact.company.outercontact.add;

import com.jaldevo.contact.company.outercontact.data.AddOuterBody;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

public interface AddOuterContract {

    interface Presenter extends IBasePresenter<View> {
        void addOuter(AddOuterBody addOuterBody);
    }

    interface View extends BaseView {
        void addSuccess();
    }
}
