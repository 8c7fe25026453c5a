/*
 * Sends the create-company and company-search requests asynchronously through Retrofit and reports
 * the outcomes to the attached view. Every callback checks mRootView for null before touching the
 * view, so a reply that arrives after detachView is dropped. Creation uses the shared v2 Retrofit;
 * each search builds one for a different base URL.
 */
package com.jaldevo.zqtcompany.ui.org;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqtcompany.ui.org.bean.CreateCompBean;
import com.jaldevo.zqtcompany.ui.org.bean.CreateCompSearchBean;
import com.jaldevo.zqtcompany.ui.org.body.CreateCompBody;
import com.jaldevo.zqtcompany.webservice.ApiService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CreateCompanyPresenter extends BasePresenter<CreateCompanyContract.View> implements CreateCompanyContract.Presenter {
    /**
     * Used only by createComp; search builds its own instance.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofitV2();

    /**
     * 创建企业
     * @param createCompBody
     */
    @Override
    public void createComp(CreateCompBody createCompBody) {
        // Each of the three callbacks below dismisses this progress unless the view has been
        // detached.
        mRootView.showProgress();
        Call<RspModel<CreateCompBean>> call = retrofit.create(ApiService.class).createComp(createCompBody);
        call.enqueue(new RetrofitCallBack<RspModel<CreateCompBean>>() {
            @Override
            public void onFail(String err) {
                if (mRootView == null) {
                    return;
                }
                // The error text is shown as a centred toast, and the form stays open for another
                // try.
                ToastUtil.showCenterToast(err, 0);
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<CreateCompBean>> response) {
                // The create result comes from the body's data field, while search reads results.
                CreateCompBean createCompBean = response.body().data;
                if (mRootView == null) {
                    return;
                }
                // The view starts the success screen and finishes before the progress is
                // dismissed.
                mRootView.createCompSuccess(createCompBean);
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

    /**
     * 查询企业信息
     * @param key 模糊查询的关键字
     */
    @Override
    public void search(String key) {
        // The search goes to CommonConstants.BASE_URL_OTHER, not to the v2 instance used for
        // creation.
        Retrofit retrofit = RetrofitUtils.getRetrofit(CommonConstants.BASE_URL_OTHER);
        ApiService apiService = retrofit.create(ApiService.class);
        Call<RspModel<List<CreateCompSearchBean>>> call = apiService.createSearchComp(key);
        call.enqueue(new RetrofitCallBack<RspModel<List<CreateCompSearchBean>>>() {
            @Override
            public void onFail(String err) {
                if (mRootView == null) {
                    return;
                }
                mRootView.searchFailure();
            }

            @Override
            public void onSuc(Response<RspModel<List<CreateCompSearchBean>>> response) {
                // The list may be null or empty; searchSuccess dismisses the popup in that case.
                List<CreateCompSearchBean> comSearchBeans = response.body().results;
                if (mRootView == null) {
                    return;
                }
                mRootView.searchSuccess(comSearchBeans);
            }

            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                // Reported as a failure so the view still runs checkSearch and clears its
                // in-flight flag.
                mRootView.searchFailure();
            }
        });
    }
}
