/*
 * Loads one audit record by id through the Retrofit ContactApiService and hands it to the attached
 * view. A progress indicator is shown before the request and dismissed after the view has been
 * given the result or the error. Every callback first checks mRootView, so a detached view gets
 * neither the data nor the dismiss call.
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

public class OrgManageListDetailPresenter extends BasePresenter<OrgManageListDetailContract.View> implements OrgManageListDetailContract.Presenter {
    @Override
    public void orgManageListDetail(String str) {
        mRootView.showProgress();
        ContactApiService apiService = CommonRetrofiUtils.getRetrofit().create(ContactApiService.class);
        Call<RspModel<OrgListBean.ItemListBean>> call = apiService.getOrgListDetail(str);
        call.enqueue(new RetrofitCallBack<RspModel<OrgListBean.ItemListBean>>() {
            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }

            }

            @Override
            public void onSuc(Response<RspModel<OrgListBean.ItemListBean>> data) {
                // The body's data is read before the detach check, so the response is unpacked
                // even when the result will be dropped.
                OrgListBean.ItemListBean body = data.body().data;
                if (mRootView == null) {
                    return;
                }
                mRootView.orgManageListDetailSuccess(body);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String message) {
                if (mRootView == null) {
                    return;
                }
                // The error message is toasted here before the view's own failure callback runs.
                ToastUtil.showCenterToast(message);
                mRootView.orgManageListDetailFail(message);
                mRootView.dismissProgress();
            }
        });
    }
}
