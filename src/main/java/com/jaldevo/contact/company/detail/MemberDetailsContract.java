package com.jaldevo.contact.company.detail;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

/**
 * MVP contract for member detail; the presenter names getDetail's second argument baseId.
 */
public interface MemberDetailsContract {

    interface View extends BaseView {
        /**
         * 获取详情成功
         */
        void getDetailSuccess(DetailData detailData);

    }

    interface Presenter extends IBasePresenter<View> {
        /**
         * 获取详情
         */
        void getDetail(String userId, String orgId);
    }
}
