/*
 * Defines the calls between a join-organization screen and its presenter. Each presenter request
 * has its own success callback on the View. joinOrgPic takes image paths and its callback returns
 * a list of picture keys. Only the skip request has a failure callback, which carries a message.
 */
package com.jaldevo.zqtcompany.ui.org;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.zqtcompany.ui.org.bean.JoinGovListBean;
import com.jaldevo.zqtcompany.ui.org.bean.JoinOrgConfigBean;
import com.jaldevo.zqtcompany.ui.org.bean.JoinOrgListBean;
import com.jaldevo.zqtcompany.ui.org.body.JoinOrgBody;

import java.util.List;

public interface JoinOrgContract {
    interface View extends BaseView {
        void joinOrgListSuccess(List<JoinOrgListBean> joinOrgListBeans);

        void joinOrgSuccess();

        void joinOrgConfigSuccess(JoinOrgConfigBean joinOrgConfigBean);

        void joinOrgPicSuccess(List<String> picKeys);

        void joinOrgSkipSuccess();

        void joinOrgSkipFailure(String message);

        void joinGovListSuccess(List<JoinGovListBean> joinGovListBeanList);
    }

    interface Presenter extends IBasePresenter<View> {
        void joinOrg(JoinOrgBody joinOrgBody);

        void joinOrgList();

        void joinOrgConfig(String id);

        void joinOrgPic(List<String> imgPaths);

        void joinOrgSkip();

        /**
         * Searches the list of government bodies; keyWordds is the search text, and the matches
         * come back through joinGovListSuccess.
         */
        void joinGovList(String keyWordds);
    }
}
