/*
 * Fetches the user's companies and a company's organization list over Retrofit and hands results
 * to the attached AppMainContract.View. Each request sets a JSON content type and a bearer token
 * header from the current user, then enqueues the call asynchronously. Every callback first
 * returns if the view has been detached, so late responses after the screen goes away are dropped.
 */
package com.jaldevo.zqtcompany.ui.app;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.contact.company.main.bean.AllEnterpriseBean;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqtcompany.ui.app.data.OrgGovData;
import com.jaldevo.zqtcompany.webservice.ApiService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AppMainPresenter extends BasePresenter<AppMainContract.View> implements AppMainContract.Presenter {

    /**
     * One Retrofit instance per presenter; a fresh ApiService proxy is created from it for each
     * request.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofit();

    @Override
    public void getCompanyList(String userId) {
        checkView();
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json; charset=utf-8");
        headerMap.put("Authorization", "Bearer " + CurrentUser.getCurrentUser().getUserDetails().getToken());

        Call<RspModel<List<AllEnterpriseBean>>> call = retrofit.create(ApiService.class).getCompanyListByUser(headerMap, userId);
        call.enqueue(new RetrofitCallBack<RspModel<List<AllEnterpriseBean>>>() {
            @Override
            public void onSuc(Response<RspModel<List<AllEnterpriseBean>>> response) {
                if (mRootView == null) {
                    return;
                }
                // The list goes to the view as returned; the fragment only uses its size to decide
                // on the company switch icon.
                List<AllEnterpriseBean> list = response.body().getData();
                mRootView.getComListSuccess(list);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String errorMsg) {
                if (mRootView == null) {
                    return;
                }
                // A failed company list only shows a toast; the view gets no failure callback.
                ToastUtil.showCenterToast(errorMsg);
                mRootView.dismissProgress();
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                // An auto-login callback only hides the progress indicator, with no data
                // delivered.
                mRootView.dismissProgress();
            }

        });

    }

    @Override
    public void getOrgList(String baseId, int pageNum, int pageSize) {
        checkView();
        // Progress appears before the request; each of the three callbacks hides it again while
        // the view is attached.
        mRootView.showProgress();
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json; charset=utf-8");
        headerMap.put("Authorization", "Bearer " + CurrentUser.getCurrentUser().getUserDetails().getToken());

        // Arguments pass straight through; the fragment sends page 1 and size 99.
        Call<RspModel<OrgGovData>> call = retrofit.create(ApiService.class).getGovListByCompany(headerMap,baseId,pageNum,pageSize);
        call.enqueue(new RetrofitCallBack<RspModel<OrgGovData>>() {
            @Override
            public void onSuc(Response<RspModel<OrgGovData>> response) {
                if (mRootView == null) {
                    return;
                }
                OrgGovData data = response.body().getData();
                mRootView.getOrgListSuccess(data);
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String errorMsg) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(errorMsg);
                // On failure the view shows its empty state as well as the toast.
                mRootView.getOrgListFail();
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
