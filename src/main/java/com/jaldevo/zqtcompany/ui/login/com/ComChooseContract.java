/*
 * Defines the company-choice screen's view callbacks and presenter requests. These cover the
 * company list with its completion signal, a paged invitation list, and ignore or accept actions
 * keyed by a message id, each with its own callback.
 */
package com.jaldevo.zqtcompany.ui.login.com;

import com.jaldevo.contact.company.main.bean.GetBusinessCardBean;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

public interface ComChooseContract {
    public interface View extends BaseView {
        void getComList(List<GetBusinessCardBean> comList);

        void complete();
        void getInviteList(List<InviteComData> reviewInfoData, int code,int count);

        void ignoreSuccess();

        void acceptSuccess();

        void inviteComplete();
    }

    public interface Presenter extends IBasePresenter<View> {
        void getComList(String userId);
        public void getInviteList(String page,String page_size);
        public void ignoreCom(String mesId);
        public void acceptCom(String mesId);

    }
}
