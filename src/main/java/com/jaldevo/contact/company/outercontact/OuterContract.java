/*
 * Pairs the outer-contact screen with its presenter. The view receives list pages, search results,
 * errors, a loading-finished signal, removal and card-scan results, and profile checks. The
 * presenter takes a page and size as strings, a search name, an id to remove, the card image text
 * and the two ids read from a QR code.
 */
package com.jaldevo.contact.company.outercontact;

import android.content.Context;

import com.jaldevo.common.company.db.contacter.data.OuterMemberData;
import com.jaldevo.contact.company.outercontact.data.CardData;
import com.jaldevo.contact.company.outercontact.data.OuterMemberListData;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.lib.base.user.UserDetails;

import java.util.List;

public interface OuterContract {
    interface View extends BaseView {
        void loadSuccess(OuterMemberListData datas);

        void searchOuterSuccess(List<OuterMemberData> datas);

        void loadError();

        /**
         * Sent when a request ends; the activity ignores new page requests until this arrives.
         */
        void completeLoading();

        void removeSuccess();

        void scanCardSuccess(CardData result);

        void checkUserProfile(UserDetails userDetails, String base64UserId, String orgBaseId);

    }

    interface Presenter extends IBasePresenter<View> {
        /**
         * Page and size travel as decimal strings; the activity numbers pages from 1.
         */
        void getOuter(String page,String size);

        void searchOuterUser(String name);

        void remove(String id);

        void scanCard(Context mContext, String content);

        void checkProfile(final Context mcontext, String baseId, String userId);
    }
}
