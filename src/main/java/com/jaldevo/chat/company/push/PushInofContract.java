/*
 * Pairs the push list's view and presenter interfaces: the presenter loads pages by type and pins
 * or unpins items, and the view receives each outcome.
 */
package com.jaldevo.chat.company.push;

import com.jaldevo.chat.company.push.data.PushData;
import com.jaldevo.chat.company.push.data.PushListData;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

public interface PushInofContract {
    /**
     * The pin and unpin callbacks get back the row position and item passed with the request, so
     * the view can update that row.
     */
    interface View extends BaseView {
        void loadSuccess(PushListData pushListData);
        void errorLoading();
        void cancelReportTopSuccess(int position, PushData pushData);
        void cancelReportTopFailed(int position, PushData pushData);
        void setReportTopSuccess(int position, PushData pushData);
        void setReportTopFailed(int position, PushData pushData);
    }

    interface Presenter extends IBasePresenter<View> {
        void loadList(String appType, String pageNo, String pageSize);
        void cancelReportTop(String id, int position, PushData pushData);
        void setReportTop(String id, int position, PushData pushData);
    }
}
