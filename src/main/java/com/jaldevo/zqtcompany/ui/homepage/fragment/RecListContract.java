/*
 * Declares the callbacks a paged list screen receives and the single request its presenter makes:
 * the presenter loads a page by URL and reports success, failure, completion or a forced re-login.
 */
package com.jaldevo.zqtcompany.ui.homepage.fragment;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.zqtcompany.ui.homepage.data.RecNewsListData;

public interface RecListContract {

    interface View extends BaseView{
        void loadSuccess(RecNewsListData msg);
        void loadError();
        void completeLoading();

        void onAutoLogin();
    }

    interface Presenter extends IBasePresenter<View>{
        void loadList(String url, String pageNo, String pageSize);
    }
}
