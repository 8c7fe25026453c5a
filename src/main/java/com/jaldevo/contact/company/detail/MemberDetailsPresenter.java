/*
 * Fetches one member's detail over Retrofit and hands the response data to the bound contract
 * view, showing progress while the request runs.
 */
package com.jaldevo.contact.company.detail;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.contact.company.ContactApiService;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.ToastUtil;

import retrofit2.Response;
import retrofit2.Retrofit;

public class MemberDetailsPresenter extends BasePresenter<MemberDetailsContract.View> implements MemberDetailsContract.Presenter{

    private Retrofit retrofit =  RetrofitUtils.getRetrofit();

    /**
     * checkView runs before mRootView is touched. The progress shown here is dismissed in
     * whichever callback fires, and each callback returns early, leaving it alone, once the view
     * has been detached.
     */
    @Override
    public void getDetail(String userId, String baseId) {
        checkView();
        mRootView.showProgress();
        retrofit.create(ContactApiService.class)
                .userDetail(userId, baseId)
                .enqueue(new RetrofitCallBack<RspModel<DetailData>>() {
                    @Override
                    public void onAutoLogin() {
                        if(mRootView == null){
                            return;
                        }
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onFail(String message) {
                        if(mRootView == null){
                            return;
                        }
                        // The failure message is shown as a centred toast before progress is
                        // dismissed.
                        ToastUtil.showCenterToast(message);
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onSuc(Response<RspModel<DetailData>> response) {
                        if(mRootView == null){
                            return;
                        }
                        // The response body's data is passed through as received, and progress is
                        // dismissed only after the view has handled it.
                        DetailData detailData = response.body().getData();
                        mRootView.getDetailSuccess(detailData);
                        mRootView.dismissProgress();
                    }
                });
    }
}
