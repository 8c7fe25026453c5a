/*
 * Defines the search screen's contract: the view receives a page of push results and an
 * end-of-loading signal, and the presenter loads pages by key.
 */
package com.jaldevo.chat.company.push.search;

import com.jaldevo.chat.company.push.data.PushListData;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

public interface SearchInfoContract {
    interface View extends BaseView {

        void loadSuccess(PushListData dataList);
        void completeLoading();
    }

    interface Presenter extends IBasePresenter<View> {

        void loadList(String appId, String key, String pageNo, String pageSize);

    }
}
