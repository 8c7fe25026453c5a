/*
 * Declares the two sides of the app-setting screen: the requests a presenter accepts and the
 * callbacks a view receives for custom apps, general apps, grouped apps, tabs and saving an edited
 * app list.
 */
package com.jaldevo.zqtcompany.ui.app.setting;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.zqtcompany.ui.app.data.AppData;
import com.jaldevo.zqtcompany.ui.app.data.AppGroupData;

import java.util.List;

public interface AppSettingMainContract {
    /**
     * Each request here has one or more matching callbacks on View, and onAutoLogin may be called
     * in place of any of them.
     */
    interface Presenter extends IBasePresenter<View> {
        void getCustomApp();
        void getGeneral();
        void getAllApp(String auditId);
        void getTab();
        void postApp(List<String> entList);
    }

    interface View extends BaseView {
        void getCustomAppSuccess(List<AppData> data);
        void getCustomAppFailed();
        void getGeneralAppSuccess(List<AppData> data);
        void getGeneralAppError();
        void getAllAppSuccess(List<AppGroupData> appGroupList);
        void getAllAppError();
        void getTab(List<AppTabData> data);
        void postSuccess();
        void onAutoLogin();
    }
}
