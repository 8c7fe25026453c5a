/*
 * Runs the business-card network calls for BusinessCardContract.View through Retrofit, queued
 * asynchronously with enqueue. The plain fetch and the update each show progress before sending
 * and dismiss it on success, failure and the auto-login callback. The "original" fetch shows no
 * progress. Each call uses a different Retrofit instance. A failure message is shown as a centred
 * toast, and success hands the result to the view's matching callback.
 */
package com.jaldevo.contact.company.main;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.contact.company.ContactApiService;
import com.jaldevo.contact.company.main.bean.GetBusinessCardBean;
import com.jaldevo.contact.company.main.body.UpdateBusinessCardBody;
import com.jaldevo.lib.base.common.CommonRetrofiUtils;
import com.jaldevo.lib.base.common.UploadPicPresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Response;

public class BusinessCardPresenter extends UploadPicPresenter<BusinessCardContract.View> implements BusinessCardContract.Presenter {


    @Override
    public void getBusinessCard(String orgBaseId) {
        mRootView.showProgress();
        Call<RspModel<GetBusinessCardBean>> signCall = CommonRetrofiUtils.getRetrofit().create(ContactApiService.class).getBusinessCard(orgBaseId);
        signCall.enqueue(new RetrofitCallBack<RspModel<GetBusinessCardBean>>() {
            @Override
            public void onSuc(Response<RspModel<GetBusinessCardBean>> response) {
                // The response body's data is read before the view check, and may itself be null
                // if the server sent none.
                GetBusinessCardBean getBusinessCardBean = response.body().data;
                // If no view is attached when the response arrives, the progress indicator is not
                // dismissed by this callback.
                if (mRootView == null) {
                    return;
                }
                vView.getBusinessCardSuccess(getBusinessCardBean);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String failMsg) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(failMsg);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void getBusinessCardOriginal(String orgBaseId) {
        Call<RspModel<GetBusinessCardBean>> signCall = CommonRetrofiUtils.getRetrofitV2().create(ContactApiService.class).getBusinessCardOriginal(orgBaseId);
        signCall.enqueue(new RetrofitCallBack<RspModel<GetBusinessCardBean>>() {
            @Override
            public void onSuc(Response<RspModel<GetBusinessCardBean>> response) {
                GetBusinessCardBean getBusinessCardBean = response.body().data;
                if (mRootView == null) {
                    return;
                }
                vView.getBusinessCardSuccessOriginal(getBusinessCardBean);
            }

            @Override
            public void onFail(String failMsg) {
                if (mRootView == null) {
                    return;
                }
                // A failure here only shows a toast; no error reaches the view.
                ToastUtil.showCenterToast(failMsg);

            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }

            }
        });
    }
    @Override
    public void updateBusinessCard(UpdateBusinessCardBody updateBusinessCardBody) {
        mRootView.showProgress();
        Call<RspModel<GetBusinessCardBean>> signCall = RetrofitUtils.getRetrofitV4().create(ContactApiService.class).updateBusinessCard(updateBusinessCardBody);
        signCall.enqueue(new RetrofitCallBack<RspModel<GetBusinessCardBean>>() {
            @Override
            public void onSuc(Response<RspModel<GetBusinessCardBean>> response) {

                if (mRootView == null) {
                    return;
                }
                // On success the view receives a fixed message rather than text from the server.
                vView.updateBusinessCardSuccess("更新成功");
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String failMsg) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(failMsg);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
            }
        });
    }
}
