/*
 * Pairs the join screen with its presenter: the presenter fetches paged applications and posts
 * join requests, then reports back through View.
 */
package com.jaldevo.zqtcompany.ui.login.com.invite;

import com.jaldevo.contact.company.main.bean.GetBusinessCardBean;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

public interface JoinSpecialComContract {
    interface View extends BaseView{
        void getJoinList(List<GetBusinessCardBean> list, int current, int total);
        void postSuccess();
        /**
         * Called after every list request, whether or not it succeeded.
         */
        void complete();
    }
    interface  Presenter extends IBasePresenter<View> {
        void postApply(String comId);
        void getJoinList(String pageNo, String pageSize);
    }
}
