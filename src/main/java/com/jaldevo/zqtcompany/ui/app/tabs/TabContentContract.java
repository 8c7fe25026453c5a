/*
 * One request, getAppTree, with two outcomes. The view receives the tree on success.
 * getAppTreeFail serves both a failed request and a tree the fragment finds empty.
 */
package com.jaldevo.zqtcompany.ui.app.tabs;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.zqtcompany.ui.app.data.AppFatherData;

/**
 * Binds TabContentFragment as the view to TabContentPresenter.
 */
public interface TabContentContract {

    interface View extends BaseView {

        //组织的应用树
        void getAppTreeSuccess(AppFatherData data);

        void getAppTreeFail();
    }

    interface Presenter extends IBasePresenter<View> {
        //获取组织的应用树
        void getAppTree(String keyName, String baseId, String labelId);
    }
}
