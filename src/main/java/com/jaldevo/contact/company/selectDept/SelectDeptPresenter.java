/*
 * Loads an organisation's department tree over Retrofit and hands it to the bound view. deptTree
 * shows a progress indicator and enqueues the asynchronous request. Every callback hides the
 * indicator again. Success passes the response data to deptTreeSuccess, and failure toasts the
 * error and calls deptTreeFailure.
 */
package com.jaldevo.contact.company.selectDept;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.contact.company.ContactApiService;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;

public class SelectDeptPresenter extends BasePresenter<SelectDeptContract.View> implements SelectDeptContract.Presenter {
    /**
     * Created once per presenter, and each deptTree call builds the ContactApiService from it.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofitV4();

    @Override
    public void deptTree(String orgId) {
        checkView();
        mRootView.showProgress();
        retrofit.create(ContactApiService.class).deptTree(orgId).enqueue(new RetrofitCallBack<RspModel<List<DeptTreeBean>>>() {
            @Override
            public void onAutoLogin() {
                // The auto-login path only hides the progress indicator, so the view receives
                // neither deptTreeSuccess nor deptTreeFailure.
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String error) {
                ToastUtil.showCenterToast(error);
                mRootView.deptTreeFailure();
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<List<DeptTreeBean>>> response) {

                List<DeptTreeBean> result = response.body().getData();
                mRootView.deptTreeSuccess(result);
                mRootView.dismissProgress();
            }
        });


    }
}
