/*
 * Fetches a user's enterprise list over Retrofit and hands it to the attached view, showing
 * progress while the request runs. getCompanyList builds the JSON content-type and bearer-token
 * headers itself. Each callback first returns early when no view is attached any more, such as
 * after detachView. Otherwise it ends by dismissing the progress.
 */
package com.jaldevo.zqtcompany.ui.app.comlist;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.contact.company.main.bean.AllEnterpriseBean;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqtcompany.webservice.ApiService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

public class CompanyListPresenter extends BasePresenter<CompanyListContract.View> implements CompanyListContract.Presenter {
    /**
     * Created once in the constructor and reused for every request.
     */
    private Retrofit retrofit;

    public CompanyListPresenter() {
        retrofit = RetrofitUtils.getRetrofit();
    }

    @Override
    public void getCompanyList(String userId) {
        checkView();
        mRootView.showProgress();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        // The token is read at call time, so each request carries the token current when it is
        // sent.
        headers.put("Authorization", "Bearer " + CurrentUser.getCurrentUser().getUserDetails().getToken());
        retrofit.create(ApiService.class)
                .getCompanyListByUser(headers,userId)
                .enqueue(new RetrofitCallBack<RspModel<List<AllEnterpriseBean>>>() {

                    @Override
                    public void onAutoLogin() {
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        if (mRootView == null) {
                            return;
                        }
                        // Shows the failure message as a centered toast; the view receives no
                        // list, so it stays empty.
                        ToastUtil.showCenterToast(errorMsg);
                        mRootView.dismissProgress();
                    }

                    @Override
                    public void onSuc(Response<RspModel<List<AllEnterpriseBean>>> data) {
                        if (mRootView == null) {
                            return;
                        }

                        // Passes the list exactly as the body holds it; the view decides what an
                        // empty list means.
                        List<AllEnterpriseBean> allEnterpriseBeans = data.body().getData();
                        mRootView.getComListSuccess(allEnterpriseBeans);
                        mRootView.dismissProgress();
                    }
                });
    }
}
