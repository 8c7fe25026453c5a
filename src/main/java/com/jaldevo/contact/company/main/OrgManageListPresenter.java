/*
 * Requests one page of organisation audit records for a search key. It passes the whole page
 * object to the attached view, or passes the error message after toasting it. Unlike the detail
 * presenter it shows no progress indicator, so any loading state is left to the view.
 */
package com.jaldevo.contact.company.main;

import com.jaldevo.contact.company.ContactApiService;
import com.jaldevo.contact.company.main.bean.OrgListBean;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.common.CommonRetrofiUtils;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Response;

public class OrgManageListPresenter extends BasePresenter<OrgManageListContract.View> implements OrgManageListContract.Presenter {
    @Override
    public void orgManageList(String key, int currPage) {
        ContactApiService apiService = CommonRetrofiUtils.getRetrofit().create(ContactApiService.class);
        // Page number and page size are sent as strings: for example, currPage 3 is sent as "3"
        // alongside the fixed size "20".
        Call<RspModel<OrgListBean>> call = apiService.getOrgList(key, currPage+"","20");
        call.enqueue(new RetrofitCallBack<RspModel<OrgListBean>>() {
            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }

            }

            @Override
            public void onSuc(Response<RspModel<OrgListBean>> data) {
                OrgListBean body = data.body().data;
                if (mRootView == null) {
                    return;
                }
                mRootView.orgManageListSuccess(body);
            }

            @Override
            public void onFail(String message) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(message);
                mRootView.orgManageListFail(message);
            }
        });
    }
}
