/*
 * Loads the company list through a Retrofit API and reports the outcome to the attached picker
 * view, showing progress while the request runs.
 */
package com.jaldevo.common.company.framework.enterprise;

import com.jaldevo.common.company.service.CommonApi;
import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;

public class EnterprisePickerPresenter extends BasePresenter<EnterprisePickerContract.View> implements EnterprisePickerContract.Presenter {

    private Retrofit retrofit;

    public EnterprisePickerPresenter() {
        retrofit = RetrofitUtils.getRetrofit();
    }

    @Override
    public void companies(String userLoginId) {
        // checkView runs before any use of mRootView; the progress shown here is dismissed in each
        // of the three callbacks.
        checkView();
        mRootView.showProgress();
        retrofit.create(CommonApi.class).companies(userLoginId).enqueue(new RetrofitCallBack<RspModel<List<EnterpriseData>>>() {
            @Override
            public void onAutoLogin() {
                // On this path neither companiesList nor loadError is called, so the list stays as
                // it was.
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String message) {
                // The server message is toasted and the view switches to its error placeholder.
                ToastUtil.showCenterToast(message);
                mRootView.loadError();
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<List<EnterpriseData>>> response) {
                // A null data payload still reaches companiesList, which then shows the
                // placeholder.
                List<EnterpriseData> data = response.body().getData();
                mRootView.companiesList(data);
                mRootView.dismissProgress();
            }
        });
    }
}
