/*
 * Pairs the application-list view and presenter: the presenter fetches a 1-based page, and the
 * view receives either the parsed page or a failure message.
 */
package com.jaldevo.zqtcompany.ui.org;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.zqtcompany.ui.org.bean.JoinCompListBean;

public interface ApplyListContract {
    interface View extends BaseView {
        void joinCompListSuccess(JoinCompListBean joinCompListBean);

        void joinCompListFail(String info);
    }

    interface Presenter extends IBasePresenter<View> {
        void joinCompList(int pageNo);
    }
}
