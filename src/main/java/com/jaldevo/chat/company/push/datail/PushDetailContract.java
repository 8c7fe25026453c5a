/*
 * Pairs a view and a presenter for the push-detail message list: presenter calls load, delete or
 * mark messages read, and the view has a success or error callback for each. Several presenter
 * methods take the affected message, list or row position along with the ids, the same kinds of
 * values those callbacks receive.
 */
package com.jaldevo.chat.company.push.datail;

import com.jaldevo.chat.company.push.data.PushDetailData;
import com.jaldevo.chat.company.push.data.PushDetailListData;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

public interface PushDetailContract {
    interface View extends BaseView {
        void loadSuccess(PushDetailListData data);
        void completeLoading();
        void removeSuccess();
        void allDeleteSuccess();
        void allReadSuccess();
        void batchReadSuccess(List<PushDetailData> list);
        void batchDeleteSuccess(List<PushDetailData> list);
        void setReadError(PushDetailData item);
        void setReadSuccess(int position, PushDetailData data);
    }

    interface Presenter extends IBasePresenter<View> {
        void loadList(String isread, String msgcategory, String msgLevel, String searchkey);
        void remove(String ids);
        void allDelete(String type,PushDetailData data);
        void allRead(String type,PushDetailData data);
        void batchRead(String ids,List<PushDetailData> list);
        void batchDelete(String ids,List<PushDetailData> list);
        void setRead(String msgId,int position,PushDetailData data);
    }
}
