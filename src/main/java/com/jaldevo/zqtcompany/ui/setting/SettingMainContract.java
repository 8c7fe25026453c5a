/*
 * Pairs the settings view with its presenter: a fetched profile comes back through getUserProfile,
 * or through checkUserProfile together with the ids that were requested.
 */
package com.jaldevo.zqtcompany.ui.setting;

import android.content.Context;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.lib.base.user.UserDetails;

public interface SettingMainContract {
    interface View extends BaseView {
        void onAutoLogin();

        void getUserProfile(UserDetails userDetails);

        void checkUserProfile(UserDetails userDetails,String userId,String baseId);


    }

    interface Presenter extends IBasePresenter<View> {
        void userProfile(String id, String systemId);

        void checkProfile(Context context,String userId, String baseId);
    }
}
