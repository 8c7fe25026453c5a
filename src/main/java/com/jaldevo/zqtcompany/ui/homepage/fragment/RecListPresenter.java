/*
 * Fetches one page of the list through Retrofit and relays the outcome to the attached view.
 * loadList shows progress, enqueues the asynchronous request and returns at once. Each callback
 * path then updates the view and dismisses progress.
 */
package com.jaldevo.zqtcompany.ui.homepage.fragment;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqtcompany.ui.homepage.data.RecNewsListData;
import com.jaldevo.zqtcompany.webservice.ApiService;

import retrofit2.Response;
import retrofit2.Retrofit;

public class RecListPresenter extends BasePresenter<RecListContract.View>  implements RecListContract.Presenter {
    /**
     * A Retrofit instance taken once when the presenter is created; the service proxy is built
     * from it on every call.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofit();

    @Override
    public void loadList(String url, String pageNo, String pageSize) {
        // The base presenter's checkView runs before mRootView is touched.
        checkView();
        mRootView.showProgress();
        retrofit.create(ApiService.class)
                .getTabList(url, pageNo, pageSize)
                .enqueue(new RetrofitCallBack<RspModel<RecNewsListData>>() {
                    @Override
                    public void onAutoLogin() {
                        mRootView.onAutoLogin();
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onFail(String error) {
                        // Shows the error text centred, then switches the list to its error state.
                        ToastUtil.showCenterToast(error);
                        mRootView.loadError();
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onSuc(Response<RspModel<RecNewsListData>> response) {
                        // Unwraps the response model and hands its data straight to loadSuccess,
                        // then ends the refresh.
                        RecNewsListData result = response.body().getData();
                        mRootView.loadSuccess(result);
                        mRootView.completeLoading();
                        mRootView.dismissProgress();
                    }
                });

    }
}
